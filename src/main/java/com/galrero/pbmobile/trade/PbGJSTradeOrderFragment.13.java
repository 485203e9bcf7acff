package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	public RadioGroup orderRadioGroup;
	public TextView buyOpenText;
	public TextView hintTextG;
	public ArrayList<PbDealRecord> dealRecords;
	public ArrayList<PbStockSearchDataItem> searchItems;
	public ArrayList<PbCodeInfo> codeInfoList;
	public int selectedIndex;
	public PbGoldHYPopWindow hyPopWindow;
	public PbQhCCView ccView;
	public PbFFTrendFrameForTrade trendFrame;
	public int[] holdData;
	public TextView bottomLabel;
	public JSONObject holdStockCopy;
	public PbAutoScaleTextView mPriceScaleText;
	public JSONObject dataSearchJson;
	public ImageView arrowImageView;
	public TextView codeTextView;
	public TextView nameTextView;
	public JSONObject accountJson;
	public TextView unitTextView;
	public TextView buyOpenCountView;
	public TextView closeLabel2;
	public TextView countValue1;
	public Dialog loadingDialog;
	public TextView buyCloseCountView;
	public TextView hintView;
	public PbAlertDialog alertDialog2;
	public View contentView2;
	public EditText quantityEdit;
	public char keyChar;
	public char keyCharB;
	public int currentPage = 1;
	public boolean chaoYiEnabled = false;
	public PbCodeInfo currentCodeInfo = null;
	public PbStockRecord stockRecord = null;
	public boolean mbFok = false;
	public int orderType = 0;
	public int buyRequestCode = 201;
	public int priceDecimals = 4;
	public int holdIndex = -1;
	public boolean isSubmitting = false;
	public Timer loadingTimer = null;
	public int kmslCount = 0;
	public Timer kmslTimer = null;
	public int pageSize = 25;
	public int chaoYiState = -1;
	public boolean autoRefresh = false;
	public int kmslRequestCount = 0;
	public int timerCount = 0;
	public int refreshInterval = 15;
	public int pageIndex = 1;
	public boolean autoRefresh2 = true;

	/**
	 * The popup is created once and reused. Its selection is restored on every show, anchored
	 * under bottomLabel.
	 */
	public void showChooseOptionPopupWindow() {
		if (hyPopWindow == null) {
			hyPopWindow = new PbGoldHYPopWindow(mActivity, this, messageHandler);
		}

		hyPopWindow.setSelection(selectedIndex);
		hyPopWindow.changeBackground(true).showAsDropDown(bottomLabel, 0, 0);
	}

	public void showProgress() {
		// Closing any open dialog and cancelling the old timer leaves one dialog and one pending
		// timeout per request.
		dissmissProgress();
		autoRefresh2 = false;
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();

		if (loadingTimer != null) {
			loadingTimer.cancel();
		}
		loadingTimer = null;
		loadingTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (messageHandler != null) {
					// The TimerTask runs on the Timer's own thread, so the dialog work is handed
					// to messageHandler instead of touching views here.
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// isDestroyed() exists only from API 17, so older devices skip this
							// lifecycle check.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
								if (getActivity() == null || getActivity().isFinishing() ||
										getActivity().isDestroyed()) {
									return;
								}
							}
							dissmissProgress();
							// The -2000 message goes out only if isCanSubmit still reports false
							// once the timeout has passed.
							if (!isCanSubmit(PbGJSTradeOrderFragment.this)) {
								messageHandler.dispatchNetMsg(-2000, getAccountIndex(PbGJSTradeOrderFragment.this),getSubAccountIndex(PbGJSTradeOrderFragment.this),PbJYDataManager.getInstance().getCurrentTradeData().cid);
							}
						}
					}, 500);
				}
			}
		};
		// The timeout is getWtTimeout() seconds. For example, 30 gives 30000 ms, and the check
		// runs 500 ms after that.
		loadingTimer.schedule(task, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
	}

	public void showSoftInputMethod(final EditText editText) {
		// The cursor moves to the end so typing appends to the existing text.
		editText.setSelection(editText.getText().length());
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		InputMethodManager inputManagers = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method only opens for a focused view, so focus is requested first.
		editText.requestFocus();
		inputManagers.showSoftInput(editText, InputMethodManager.SHOW_FORCED,
				new ResultReceiver(messageHandler));
	}

	/**
	 * Option data is refreshed first so the holdings and chart below work on the current contract.
	 */
	public void updateAllData() {
		updateOptionDataForResume();
		//资金更新
		updateZJData();
		//持仓刷新
		if (currentPage == 1) {
			updateChiCang(true);
		}
		// Chart data refreshes only on page 3, and only once trendFrame exists.
		if (currentPage == 3) {
			//分时图刷新
			if (trendFrame != null) {
				trendFrame.updateData();
				queryTrend();
			}
		}
	}

	public void updateAllView() {
		updateHQView("", false, false);
		updateKMSLView(holdData);
		updateRecordViews();
	}

	public void updateChiCang(boolean isUserClick) {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		dataSearchJson = tradeData.GetHoldStock();
		if (dataSearchJson == null) {
			return;
		}
		// This is a shallow copy. The top-level map belongs to the fragment, but the nested "data"
		// array is still shared with the trade data.
		holdStockCopy = (JSONObject) dataSearchJson.clone();
		if (isUserClick) {
			detailHoldListJustMSSL();
		}
		if (ccView != null) {
			// Only a user refresh re-subscribes to quotes for the held contracts.
			if (isUserClick) {
				ccView.updateData(holdStockCopy,true,false);
				subscribeHoldStocks(null, null);
			} else {
				ccView.updateData(holdStockCopy,false,false);
			}
		}
	}

	public void updateHQView(String amount, boolean dataChanged, boolean isUserClick) {
		if (stockRecord != null) {
			PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, 0);
			if (!isUserClick) {
				bottomLabel.setText(stockRecord.ExchContractID);
				mPriceScaleText.setText(stockRecord.ContractName);
			}
		} else {
			if (!isUserClick) {
				bottomLabel.setText("");
			}
		}

		// A new contract resets the quantity to the given amount, or else the saved default (1 if
		// none is saved). It also clears FOK and restores buyRequestCode 201. Without new data,
		// only the price buttons refresh.
		if (stockRecord != null && dataChanged) {
			updateOrderPriceBtn();
			if (!amount.isEmpty()) {
				quantityEdit.setText(amount);
			} else {
				int defaultAmount = PbPreferenceEngine.getInstance()
						.getInt("MySettingConfig", "DefaultOrderCount_GJS", 1);
				quantityEdit.setText(String.valueOf(defaultAmount));
			}
			mbFok = false;
			setFokKeyState(mbFok);
			findCodeIndex(new PbCodeInfo(stockRecord.MarketID, stockRecord.ContractID));
			buyRequestCode = 201;
			refreshOrderMode(stockRecord);
		} else {
			updateOrderPriceBtn();
		}

		if (stockRecord != null) {
			priceDecimals = stockRecord.PriceDecimal;
		}
	}

	/**
	 * Expects at least four counts: buy open, sell close, sell open, buy close. A count of zero or
	 * less leaves that view's earlier text unchanged.
	 */
	public void updateKMSLView(int[] num) {
		if (!chaoYiEnabled) return;

		String result = "";
		if (num[0] > 0) {
			result += String.format("买开：%d", num[0]);
			String res1 = String.valueOf(num[0]);
			buyOpenCountView.setText(res1);
		}
		if (num[1] > 0) {
			result += String.format(" 卖平：%d", num[1]);
			String res2 = String.valueOf(num[1]);
			countValue1.setText(res2);
		}
		if (num[2] > 0) {
			result += String.format(" 卖开：%d", num[2]);
			String res3 = String.valueOf(num[2]);
			closeLabel2.setText(res3);

		}
		if (num[3] > 0) {
			result += String.format(" 买平：%d", num[3]);
			String res4 = String.valueOf(num[3]);
			buyCloseCountView.setText(res4);
		}
	}

	public void updateOptionData(boolean isUserClick) {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		if (!isUserClick) {
			// 订单类型恢复默认
			chaoYiState = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig", "DefaultOrderMode_GJS", 0);
			autoRefresh = PbPreferenceEngine.getInstance().getBoolean(
					"MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", false);
			setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[chaoYiState]);
		}

		if (currentCodeInfo != null) {
			PbStockRecord tempData = new PbStockRecord();
			PbHQDataManager hqMgr = PbHQDataManager.getInstance();
			// Cached quote data is used and subscribed at once. Otherwise the record is loaded,
			// and stockRecord is not set here.
			if (hqMgr.getHQData(tempData, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				stockRecord = tempData;
				subscribeHoldStocks(currentCodeInfo, null);
				updateMinPrice();
			} else {
				loadStockRecord(currentCodeInfo);
				updateMinPrice();
			}
			resetPriceTexts();
		}

		// A user selection does not restart the 100 ms request timer, while the resume path always
		// does.
		if (!isUserClick) {
			startRequestKMSLTimer(100);
		}
	}

	/**
	 * This is the same refresh as updateOptionData, but it keeps the current order mode and always
	 * restarts the timer.
	 */
	public void updateOptionDataForResume() {
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		if (currentCodeInfo != null) {
			PbStockRecord tempData = new PbStockRecord();
			PbHQDataManager hqMgr = PbHQDataManager.getInstance();
			if (hqMgr.getHQData(tempData, currentCodeInfo.MarketID, currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				stockRecord = tempData;
				subscribeHoldStocks(currentCodeInfo, null);
				updateMinPrice();
			} else {
				loadStockRecord(currentCodeInfo);
				updateMinPrice();
			}
			resetPriceTexts();
		}
		startRequestKMSLTimer(100);
	}

	public void updateOrderPriceBtn() {
		if (stockRecord == null) {
			buyOpenText.setText("----");
			hintTextG.setText("----");
			return;
		}
		kmslCount = 0;
		// -1: 无匹配持仓, 0/1: 首条持仓的可用标志, 2: 两种标志都有
		int hadHedgedFlag = -1;
		JSONArray array = (JSONArray) holdStockCopy.get("data");
		char ableUseFlag = '1';
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject = (JSONObject) array.get(i);
				String sTradeCode = jsonObject.getAsString("63");
				String sTradeMarket = jsonObject.getAsString("54");

				StringBuffer hqCode = new StringBuffer();
				int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sTradeMarket, sTradeCode,
						hqCode, null);
				// Rows are matched by converting their trade market and code to the HQ pair. The
				// code comparison ignores case.
				if (hqMarket == stockRecord.MarketID && hqCode.toString().equalsIgnoreCase(stockRecord.ContractID)) {
					float sxcrr = PbSTD.StringToValue(jsonObject.getAsString("112"));
					String canUseFlag;
					char upperDownperStr;
					// The flag is read only for markets that support PingJin and have field 742.
					// Every other row counts as '1'.
					if (PbTradeData.IsTradeMarketSupportPingJin(sTradeMarket)
							&& (canUseFlag = jsonObject.getAsString("742")) != null) {
						upperDownperStr = canUseFlag.charAt(0);
					} else {
						upperDownperStr = '1';
					}
					boolean bFlatPosition = sxcrr == 0;
					// The first matching row fixes the kind: 1 if its field 112 is zero, 2
					// otherwise. Later rows can only add the other kind, so 3 means both were
					// seen.
					if (kmslCount == 0) {
						//+1 平 +2 开
						if (bFlatPosition) {
							kmslCount += 1;
						} else {
							kmslCount += 2;
						}

						if (upperDownperStr == '2') {
							hadHedgedFlag = 1;
						} else {
							hadHedgedFlag = 0;
						}
					} else {
						// A further row of the kind already counted only refines hadHedgedFlag.
						// Seeing the other flag value moves it to 2, and 2 is never left. Flag
						// characters other than '1' or '2' change nothing.
						if (kmslCount == 2) {
							if (bFlatPosition) {
								kmslCount++;
							} else if (hadHedgedFlag == 0) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 0;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 2;
								}
							} else if (hadHedgedFlag == 1) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 2;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 1;
								}
							}
						} else if (kmslCount == 1) {
							// 已有可平 继续看有没有可开
							if (!bFlatPosition) {
								kmslCount += 2;
							} else if (hadHedgedFlag == 0) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 0;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 2;
								}
							} else if (hadHedgedFlag == 1) {
								if (upperDownperStr == '1') {
									hadHedgedFlag = 2;
								} else if (upperDownperStr == '2') {
									hadHedgedFlag = 1;
								}
							}
						}
						// Both kinds are found and no later row can change kmslCount, so the scan
						// stops here.
						if (kmslCount == 3) {
							break;
						}
					}
				}
			}
		}

		if (hadHedgedFlag == 2) {
			if (kmslCount == 1 || kmslCount == 2) {
				// When one kind of row carried both flag values, 1 becomes 13 and 2 becomes 14.
				// Neither matches a branch below, so orderType keeps its previous value.
				kmslCount += 12;
			}
		}

		// Mapping is 0→0, 1→2, 2→1 and 3→3. Any other count leaves orderType unchanged.
		if (kmslCount == 0) {
			orderType = 0;
		} else if (kmslCount == 1) {
			orderType = 2;
		} else if (kmslCount == 2) {
			orderType = 1;
		} else if (kmslCount == 3) {
			orderType = 3;
		}

		int selectRow = holdIndex;
		// A selected row within range overrides orderType from that row alone: 2 when its field
		// 112 is zero, else 1. It also sets isSubmitting when its flag is '2'. This is skipped
		// when no row matched the contract.
		if (selectRow >= 0 && array != null && selectRow < array.size() && (kmslCount != 0)) {
			JSONObject jsonObject = (JSONObject) array.get(holdIndex);
			float sxcrr = PbSTD.StringToValue(jsonObject.getAsString("112"));
			boolean bCanOpenPosition = false;
			if (sxcrr == 0) {
				bCanOpenPosition = true;
			}
			if (PbTradeData.IsTradeMarketSupportPingJin(jsonObject.getAsString("54"))) {
				String canUseFlag = jsonObject.getAsString("742");
				if (canUseFlag != null) {
					ableUseFlag = canUseFlag.charAt(0);
				}
			}
			if (ableUseFlag == '2') {
				isSubmitting = true;
			} else {
				isSubmitting = false;
			}
			if (bCanOpenPosition) {
				orderType = 2;
			} else {
				orderType = 1;
			}
		}

		// Having no matching holding always clears isSubmitting, even if an earlier call set it.
		if(kmslCount == 0){
			isSubmitting = false;
		}

		// This is computed on every call, but only the last branch shows it. That branch runs when
		// chaoYiState is outside 0..2 and autoRefresh is off.
		String priceStr = getOrderPrice(keyChar);
		// Modes 0 and 2 show fields 73 and 72 in swapped order. Mode 1 shows field 5 in both
		// views.
		if(chaoYiState == 0 && !autoRefresh){
			String buyOpenPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			String sellCoverPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
			buyOpenText.setText(buyOpenPrice);
			hintTextG.setText(sellCoverPrice);
		}else if(chaoYiState == 1 && !autoRefresh){
			String newPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
			String newPriceH = PbViewTools.getStringByFieldID(stockRecord, 5);
			buyOpenText.setText(newPrice);
			hintTextG.setText(newPriceH);
		}else if(chaoYiState == 2 && !autoRefresh){
			String buyOpenPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
			String sellCoverPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			buyOpenText.setText(buyOpenPrice);
			hintTextG.setText(sellCoverPrice);
		}else if(autoRefresh){//自动刷新
			String newPrice="";
			String newPriceH ="";
			if(chaoYiState==0){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 72);
			}else if(chaoYiState ==1){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 5);
			}else if(chaoYiState ==2){
				newPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				newPriceH = PbViewTools.getStringByFieldID(stockRecord, 73);
			}
			if(newPrice.isEmpty()){
				newPrice="--";
			}
			if(newPriceH.isEmpty()){
				newPriceH="--";
			}
			buyOpenText.setText(newPrice);
			hintTextG.setText(newPriceH);
		}else{
			if(priceStr.isEmpty()){
				priceStr="--";
			}
			buyOpenText.setText(priceStr);
			hintTextG.setText(priceStr);
		}

		//刷新持仓按钮显示
		updateHoldCountViews();
	}

	public void updateTradeOrderOptionData(String count) {
		updateOptionData(false);

		updateHQView(count, true, false);
	}

	public void updateZJData() {
		if (accountJson == null) {
			accountJson = new JSONObject();
		}
		accountJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
	}

	private void clearSearchState() {}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> requestInfo, int requestId) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> requestInfo, int requestId) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void requestDRCJ() {}

	/**
	 * Watches the contract search box. Editing a name that was filled in from a search result
	 * commits that result as the current option.
	 */
	public class OptionTextWatcher implements TextWatcher {
		public String lastText;
		public EditText editText;
		public TextView textView;

		public OptionTextWatcher(EditText editText, TextView textView) {
			this.editText = editText;
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int length = editText.getText().length();
			editText.setSelection(length);
			String lastText = this.lastText;
			// Fires only when the length changed and the previous text was exactly the search
			// record's contract name.
			if (lastText != null && !lastText.isEmpty() && this.lastText.length() != editText.length()
					&& PbGJSTradeOrderFragment.getSearchCodeInfo(PbGJSTradeOrderFragment.this) != null
					&& PbGJSTradeOrderFragment.getSearchRecord(PbGJSTradeOrderFragment.this) != null
					&& PbGJSTradeOrderFragment.getSearchRecord(PbGJSTradeOrderFragment.this).ContractName.equals(this.lastText)) {
				PbGJSTradeOrderFragment fragment = PbGJSTradeOrderFragment.this;
				PbGJSTradeOrderFragment.setSelectedCodeInfo(fragment, PbGJSTradeOrderFragment.getSearchCodeInfo(fragment));
				PbGJSTradeOrderFragment.setPendingCodeInfo(PbGJSTradeOrderFragment.this, null);
				// The record and pending code are cleared, but the search code info itself is
				// kept, so the next line can still read it.
				PbGJSTradeOrderFragment.setSearchRecord(PbGJSTradeOrderFragment.this, null);
				PbGlobalData.getInstance().setCurrentOption(PbGJSTradeOrderFragment.getSearchCodeInfo(PbGJSTradeOrderFragment.this));
				PbGJSTradeOrderFragment.this.clearOptionViews();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			lastText = String.valueOf(sequence);
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			// INVISIBLE keeps the clear icon's space, so the layout does not shift.
			if (sequence.length() > 0) {
				PbGJSTradeOrderFragment.getClearIcon(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
			} else {
				PbGJSTradeOrderFragment.getClearIcon(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Only keeps the cursor at the end after every change.
	 */
	public class TradeTextWatcher implements TextWatcher {
		public EditText editText;
		public TextView textView;

		public TradeTextWatcher(EditText editText, TextView textView) {
			this.editText = editText;
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int length = editText.getText().length();
			editText.setSelection(length);
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
	}
}
