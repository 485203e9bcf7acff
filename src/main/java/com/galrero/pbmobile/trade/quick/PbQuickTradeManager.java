/*
 * Drives a quick-trade flow started from a quote record. A caller passes a stock record and a
 * buy/sell flag. The manager looks up trading accounts for that record's login type. It then opens
 * a quick-trade dialog, jumps to a trade page, or opens the trade login screen. After a login,
 * loginSuccess resumes the flow from the fields saved earlier (pageId, stockRecord, mmlbType and
 * the custom price fields), so those fields must already be set before the login screen shows. The
 * one shared instance also holds the pending request items and passes state calls through to the
 * current dialog.
 */
package com.galrero.pbmobile.trade.quick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginUIController;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：快速交易管理类，处理事件
 * */
public class PbQuickTradeManager implements PbTradeLoginActivity.LoginSuccess
{
	public static final int PAGE_TYPE_AFTERLOGIN_CONDITION = 1;//交易智能单的页面
	public static final int PAGE_TYPE_AFTERLOGIN_ZSZY = 2;//交易智能止盈止损页面

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	public static PbQuickTradeManager instance;
	/**
	 * Holds the most recently built dialog. It is replaced by showQuickTradeDialog,
	 * showXunJiaDialog and quickXunJia(), and read by refreshPCRecordStatus, getZDCDState and
	 * setZDCDState.
	 */
	public PbQuickTradeDialog quickTradeDialog;

	/**
	 * Attached to each dialog built after it is set, so setDialogOnDismissListener must run before
	 * the dialog is created.
	 */
	public DialogInterface.OnDismissListener dismissListener;

	public boolean mmlbType = true; //买卖列表 true-买入 false卖出
	/**
	 * Set true by quickXunJia(record, id). While it is true, loginSuccess skips
	 * continueAfterLogin, and the delayed task in quickXunJia() only re-runs in this mode.
	 * showXunJiaDialog clears it.
	 */
	public boolean xunJiaMode = false;

	/**
	 * Target page for quickJumpTrade. A value above 0 makes continueAfterLogin jump to this page
	 * instead of showing the dialog, and each jump resets it to 0.
	 */
	public int pageId;
	public String loginType = "";
	public PbTradeData tradeData = null;
	/**
	 * Refilled at each entry point. The last element is used as the trading account, except in
	 * quickXunJia, which uses the first.
	 */
	public ArrayList<Integer> cidList = new ArrayList<Integer>();
	public PbStockRecord stockRecord;

	public int recePageId;
	public int reserveIndex = -1;
	public int pageTypeAfterLogin;
	/**
	 * Optional values set by customerJumpTrade. When all three are empty, the plain page jump is
	 * used; otherwise jumpCustomerTrade sends them and then clears them.
	 */
	public String customerPriceType = "";
	public String customerPrice = "";
	public String customerOrderNum = "";

	/**
	 * 请求号数组
	 */
	public ArrayList<PbRequestItem> reqItems = new ArrayList<PbRequestItem>();

	/** 待查询委托列表 **/
	public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<PbEntrustNum>();

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static final synchronized PbQuickTradeManager getInstance()
	{
		if (instance == null)
			instance = new PbQuickTradeManager();

		return instance;
	}

	public void loginSuccess(String loginInitiator)
	{
		// Uses loginInitiator as the login type for the lookup, not the stored loginType field.
		ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginInitiator);
		cidList.clear();
		cidList.addAll(cidArray);

		tradeData = null;

		if(cidList != null && cidList.size()>0)
		{
			// Picks the last online cid. If the list is empty, tradeData stays null and the login
			// screen is opened again.
			tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
		}

		if ((tradeData != null) && tradeData.mTradeLoginFlag)//已经登录，走交易流程
		{
			PbJYDataManager.getInstance().resetOnlineTime();
			PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);

			// In enquiry mode the flow is not resumed here; the delayed task in quickXunJia()
			// takes over.
			if(!xunJiaMode)
			{
				continueAfterLogin(loginInitiator);
			}
		} else//没有登录，跳到登录界面，然后再登录
		{
			startTradeLogin(null);
		}
	}

	@Override
	public void onLoginSuccess(String loginInitiator)
	{
		loginSuccess(loginInitiator);
	}

	private void continueAfterLogin(String loginInitiator)
	{
		// A pageId above zero means quickJumpTrade was the last entry point. Zero means
		// quickTrade, which uses the dialog.
		if(pageId >0)
		{
			if (TextUtils.isEmpty(customerPriceType)
					&& TextUtils.isEmpty(customerPrice)
					&& TextUtils.isEmpty(customerOrderNum))
				jumpToPage();
			else
				jumpCustomerTrade(customerPriceType,customerPrice,customerOrderNum);
		}else
		{
			showQuickTradeDialog();
		}
	}

	private void jumpToPage()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		Intent intent = new Intent();
		intent.putExtra("IsFromHQDetail", true);
		intent.putExtra("mmlb", mmlbType);
		intent.putExtra("pageId", pageId);
		// stockRecord must be set before this runs; the entry methods that lead here return early
		// when given a null record.
		intent.putExtra("MarketID", stockRecord.MarketID);
		intent.putExtra("ContractID", stockRecord.ContractID);

		PbUICommand uiCommand = new PbUICommand(pageId, activity, intent ,false);
		PbUIManager.getInstance().execUICommand(uiCommand);
		// Reset so that a later login callback falls back to the dialog instead of repeating this
		// jump.
		pageId = 0;
	}


	private void jumpCustomerTrade(String customerPriceType, String customerPrice, String customerOrderNum)
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		Intent intent = new Intent();
		intent.putExtra("IsFromHQDetail", true);
		intent.putExtra("mmlb", mmlbType);
		intent.putExtra("pageId", pageId);
		intent.putExtra("MarketID", stockRecord.MarketID);
		intent.putExtra("ContractID", stockRecord.ContractID);

		//外部传入的价格类型 1-4 转换为内部价格类型，4 时另标记 customerPriceTypeChaoYi
		String strType = "" + PbSTD.IntToString(-1);
		boolean bCustomerPriceTypeChaoYi = false;
		if (!TextUtils.isEmpty(customerPriceType))
		{
			if(customerPriceType.equals("1")){
				strType = PbSTD.IntToString( 0);
			}else if(customerPriceType.equals("2")){
				strType = PbSTD.IntToString( 1);
			}else if(customerPriceType.equals("3")){
				strType = PbSTD.IntToString( 2);
			}else if(customerPriceType.equals("4")){
				strType = PbSTD.IntToString( 0);
				bCustomerPriceTypeChaoYi = true;
			}
		}
		intent.putExtra("customerPriceType", strType);
		intent.putExtra("customerPrice", customerPrice);
		intent.putExtra("customerOrderNum", customerOrderNum);
		intent.putExtra("customerPriceTypeChaoYi", bCustomerPriceTypeChaoYi);

		PbUICommand uiCommand = new PbUICommand(pageId, activity, intent ,false);
		PbUIManager.getInstance().execUICommand(uiCommand);
		// Cleared after the jump so that the next quickJumpTrade without custom values takes the
		// plain page path.
		this.customerPrice = "";
		this.customerOrderNum = "";

		this.customerPriceType = "";
		pageId = 0;
	}

	private void queryHoldStock()
	{
		PbJYDataManager.getInstance().getHoldStock();
	}

	private void showQuickTradeDialog()
	{
		// Returns without building a dialog when the connection check for the current account
		// fails.
		if(!wtPrehandleTradeConnected())return;

		Activity activity = PbActivityStack.getInstance().currentActivity();

		quickTradeDialog = new PbQuickTradeDialog(activity);
		quickTradeDialog.setOnDismissListener(dismissListener);

		// The setters return the dialog, so they chain. The data must be in place before one of
		// the request calls below is made.
		quickTradeDialog.setViewDisplay(false)
				.setStockData(stockRecord)
				.setTradeData(tradeData)
				.setLoginType(loginType)
				.setMMLB(mmlbType)
				.setRecePageId(recePageId);

		// The branches are tested in order, so an option record never reaches the later checks. A
		// record that matches none of them gets a configured dialog but no request.
		if(PbDataTools.isStockQiQuan(stockRecord.MarketID) )//期权
		{
			quickTradeDialog.requestWTDirecty();
		}else if(PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)//金交所t+d，贵金属
				|| PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
				|| PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
				|| PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
				|| PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)
				)
		{
			quickTradeDialog.requestZDWTDirecty();
		}else if(PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag) &&
				PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)){//现货
			quickTradeDialog.requestSpotZDWTDirecty();
		}
	}

	private void startTradeLogin(String loadMNConfig)
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		Intent intent = new Intent();
		if(activity != null)
		{
			intent.putExtra("LOGINTYPE", loginType);
			intent.putExtra("JUMPTYPE", 1002);
			intent.putExtra("QUICKTRADE", true);
			intent.putExtra("WITHBACK", true);
			if (!TextUtils.isEmpty(loadMNConfig))
			{
				intent.putExtra("loadMNConfig", loadMNConfig);
			}
			intent.setClass(activity, PbTradeLoginActivity.class);
			activity.startActivity(intent);
		}
	}

	private void jumpTradeLogin(String loginInitiator, String loadMNConfig)
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if(activity != null)
		{
			// A null initiator is replaced by an empty string before it is passed to the login
			// controller.
			if (loginInitiator == null)
				loginInitiator = "";

			PbTradeLoginUIController.getInstance().jumpTrade(activity, loginInitiator, 0, 1004, false, loadMNConfig);
		}
	}


	/**
	 * Unlike showQuickTradeDialog, this runs no connection check and sets no buy/sell direction on
	 * the dialog.
	 */
	private void showXunJiaDialog()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();

		quickTradeDialog = new PbQuickTradeDialog(activity);
		quickTradeDialog.setOnDismissListener(dismissListener);
		quickTradeDialog.setViewDisplay(false)
				.setStockData(stockRecord)
				.setTradeData(tradeData)
				.setLoginType(loginType)
				.setRecePageId(recePageId);
		//查询

        quickTradeDialog.requestXunJia();

		// Cleared after the request, so loginSuccess resumes the normal flow and the pending
		// delayed task from quickXunJia() does nothing.
		xunJiaMode = false;
	}

	public void setDialogOnDismissListener(DialogInterface.OnDismissListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}

	/**
	 * Returns false when no dialog has been built yet.
	 */
	public boolean refreshPCRecordStatus()
	{
		if(quickTradeDialog != null)
		{
			return quickTradeDialog.refreshPCRecordStatus();
		}

		return false;
	}


	public void quickTrade(boolean mmlb, PbStockRecord record, int pageId)
	{
		// A null record returns at once, leaving every field from the previous call unchanged.
		if(record == null)return;

		mmlbType = mmlb;
		stockRecord = record;
		// Stored only as recePageId for the dialog. pageId is left as it was, so a later login
		// shows the dialog only if pageId is 0.
		recePageId = pageId;

		loginType = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);

		ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
		cidList.clear();
		cidList.addAll(cidArray);

		tradeData = null;

		if(cidList != null && cidList.size()>0)
		{
			tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
		}

		if ((tradeData != null) && tradeData.mTradeLoginFlag)//已经登录，走交易流程
		{
			PbJYDataManager.getInstance().resetOnlineTime();
			PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
			showQuickTradeDialog();
		} else//没有登录，跳到登录界面，然后再登录
		{
			startTradeLogin(null);
		}
	}

	public void quickJumpTrade(boolean mmlb, PbStockRecord record, int pageId)
	{
		quickJumpTrade(mmlb, record, pageId, null);
	}

	public void quickJumpTrade(boolean mmlb, PbStockRecord record, int pageId, String loadMNConfig)
	{
		if(record == null)return;

		mmlbType = mmlb;
		stockRecord = record;
		// Stored in pageId so that continueAfterLogin jumps to this page after a login.
		this.pageId = pageId;

		loginType = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);

		ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
		cidList.clear();
		cidList.addAll(cidArray);

		tradeData = null;

		if(cidList != null && cidList.size()>0)
		{
			// For login type "0", a current user whose login type is "0" or "5" keeps the
			// currently selected account. Otherwise the last online cid is used, as in the other
			// branches.
			if(loginType.equals("0"))
			{
				PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
				if(currentUser != null && (currentUser.getLoginType().equals("0")
						|| currentUser.getLoginType().equals("5")))
					tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
				else
					tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
			}else
				tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
		}

		if ((tradeData != null) && tradeData.mTradeLoginFlag)//已经登录，走交易流程
		{
			PbJYDataManager.getInstance().resetOnlineTime();
			PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
			if (TextUtils.isEmpty(customerPriceType)
					&& TextUtils.isEmpty(customerPrice)
					&& TextUtils.isEmpty(customerOrderNum))
				jumpToPage();
			else
				jumpCustomerTrade(customerPriceType,customerPrice,customerOrderNum);
		}else//没有登录，跳到登录界面，然后再登录
		{
			// loadMNConfig reaches the login screen only through this path.
			startTradeLogin(loadMNConfig);
		}
	}

	/**
	 * Assigns a new dialog to quickTradeDialog only to use its handler. After 1000 ms it re-runs
	 * the enquiry with the stored record, provided enquiry mode is still on.
	 */
	public void quickXunJia()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		quickTradeDialog = new PbQuickTradeDialog(activity);
		quickTradeDialog.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(xunJiaMode && stockRecord != null)
				{
					quickXunJia(stockRecord, recePageId);
				}
			}
		}, 1000);
	}

	public void quickXunJia(PbStockRecord record, int recePageId)
	{
		this.recePageId = recePageId;
		stockRecord = record;
		xunJiaMode = true;

		if(record != null)
		{
			// With a null record, the loginType from the previous call is reused.
			loginType = PbDataTools.getTradeLoginType(record.MarketID, record.GroupFlag);
		}
		// Unlike the other entry points, this calls getCidArrayFromLoginType and takes the first
		// cid rather than the last.
		ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
		cidList.clear();
		cidList.addAll(cidArray);

		tradeData = null;

		if(cidList != null && cidList.size()>0)
		{
			tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(0));
		}

		// Does not reset the online time or set the current cid, unlike the other logged-in
		// branches.
		if ((tradeData != null) && tradeData.mTradeLoginFlag)//已经登录，走交易流程
		{
			showXunJiaDialog();
		}else//没有登录，跳到登录界面，然后再登录
		{
			startTradeLogin(null);
		}
	}

	public void customerJumpTrade(Bundle mBundle)
	{
		if (mBundle == null)
			return;
		String tradeMarketID = mBundle.getString("tradeMarket");
		String tradeContract = mBundle.getString("tradeCode");
		String hqMarketID = mBundle.getString("pbMarket");
		String hqContract = mBundle.getString("pbCode");

		String customerPriceType = mBundle.getString("priceType");//对手价 市价 限价
		String customerPrice = mBundle.getString("price");//委托价格
		String customerOrderNum = mBundle.getString("orderNum");//委托数量
		String loadMNConfig 		= mBundle.getString("loadMNConfig");
		String loginInitiator 		= mBundle.getString("loginType");
		int pageId = mBundle.getInt("pageId");
		// Page 802901 forces loadMNConfig to "1", overriding any value in the bundle.
		if (pageId == 802901)
			loadMNConfig="1";

		// Stored on the instance so that quickJumpTrade below, or continueAfterLogin after a
		// login, sends them through jumpCustomerTrade.
		this.customerPriceType = customerPriceType;
		this.customerPrice = customerPrice;
		this.customerOrderNum = customerOrderNum;

		boolean bHQTrade = false;
		PbStockRecord stockRecord = new PbStockRecord();
		// The quote market and code are tried first. The trade market and code are converted to
		// quote values only when that lookup fails or the quote values are missing.
		if (!TextUtils.isEmpty(hqMarketID) && !TextUtils.isEmpty(hqContract))
		{
			boolean isHqHave = PbHQDataManager.getInstance().getHQData(stockRecord, (short)PbSTD.StringToInt(hqMarketID), hqContract, 0);
			if (isHqHave)
				bHQTrade = true;
		}
		if(!bHQTrade && !TextUtils.isEmpty(tradeMarketID) && !TextUtils.isEmpty(tradeContract))
		{
			StringBuffer  hqCode 	= new StringBuffer ();
			StringBuffer  hqGFlag 	= new StringBuffer ();
			int  			wHQMID 	= PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID, tradeContract, hqCode, hqGFlag);
			boolean isHqHave = PbHQDataManager.getInstance().getHQData(stockRecord, (short)wHQMID, hqCode.toString(), 0);
			if (isHqHave)
				bHQTrade = true;
		}

		if(bHQTrade)
		{
			// Records that pass these futures-style checks go to page 802301, option records to
			// 802201, and all others also to 802301. The buy flag is always true.
			if(PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) ||
					PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) ||
					PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag))
				quickJumpTrade(true, stockRecord, 802301, loadMNConfig);
			else if(PbDataTools.isStockQiQuan(stockRecord.MarketID))
				quickJumpTrade(true, stockRecord, 802201, loadMNConfig);
			else
			{
				quickJumpTrade(true, stockRecord, 802301, loadMNConfig);
			}
		}else
		{
			// When no quote record is found, the trade login opens through the login controller
			// with the bundle's login type.
			jumpTradeLogin(loginInitiator,loadMNConfig);
		}
	}

	/**
	 * 委托前检查当前账号的交易连接状态
	 */
	public boolean wtPrehandleTradeConnected(){
		// Checks the current cid, which the entry points set just before calling
		// showQuickTradeDialog.
		return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
	}

	public void addReqItem(PbRequestItem reqItem)
	{
		PbLog.d("PbQuickTrade" , "add req item from request code array:" + reqItem.mReqNo);
		reqItems.add(reqItem);
	}

	/**
	 * Scans reqItems linearly by chaidanNo and returns true on the first match.
	 */
	public boolean containChaiNO(int chainNO)
	{
		for(PbRequestItem reqItem: reqItems) {
			if (reqItem.chaidanNo == chainNO) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans reqItems linearly by mReqNo.
	 */
	public boolean containsReq(int reqNo)
	{
		for(int i=0;i<reqItems.size();i++){
			int reqNo1 = reqItems.get(i).mReqNo;
			if(reqNo == reqNo1)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * 从请求数组中移除指定的请求号
	 * @param reqNo 要移除的请求号
	 */
	public PbRequestItem removeReq(int reqNo)
	{
		int index = -1;

		for(int i=0;
			i<reqItems.size();
			i++){
			int reqNo1 = reqItems.get(i).mReqNo;
			if(reqNo == reqNo1)
			{
				index = i;
				break;
			}
		}

		PbRequestItem item = null;
		if(index >=0)
		{
			item = reqItems.get(index);
			// index is an int, so the index overload of remove is used, not remove(Object).
			reqItems.remove(index);

			PbLog.d("PbQuickTrade" , "remove req item from request code array:" + item.mReqNo);
		}

		return item;
	}

	/**
	 * Returns false when no dialog exists.
	 */
	public boolean getZDCDState(){
		if(quickTradeDialog != null){
			return quickTradeDialog.getZDCDState();
		}

		return false;
	}

	/**
	 * Ignored when no dialog exists.
	 */
	public void setZDCDState(boolean zdcdState){
		if(quickTradeDialog != null){
			quickTradeDialog.setZDCDState(zdcdState);
		}
	}
}
