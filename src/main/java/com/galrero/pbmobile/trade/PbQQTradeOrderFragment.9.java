package com.galrero.pbmobile.trade;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
                                                                      RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener
    , View.OnTouchListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter
{
	public View mView;
	public PbModuleObject moduleObject;

	public RadioGroup directionGroup;
	public RadioButton buyRadio;
	public RadioButton entrustRadio;
	public ViewFlipper viewFlipper;
	
	public PbQqTrendFiveView trendFiveView;
	public PbQqCCView holdingView;
	public PbFFTrendFrameForQQTrade trendFrame;
	
	public PbQQCodePriceKeyBoard codePriceKeyBoard;

	public CheckBox checkBox;

	public PbAutoScaleTextView lastPriceText;
	public int currentViewType = 0;

	public PbAutoScaleTextView bidPriceText;
	public PbAutoScaleTextView sellPriceText;
	public TextView codeNameText;
	public TextView changeRateText;
	public TextView buyPriceValue;
	public TextView changePercentText;
	public TextView openText;
	public TextView askText;
	public TextView bidLabel;
	public TextView askLabel;
	public TextView holdingLabel;
	public TextView downMin2Text;
	public TextView priceTypeText;
	public TextView buyCountText;
	public TextView lowText;
	public TextView buyVolumeText;
	public TextView amountText;
	public TextView availableText;
	public TextView availableText2;
	public EditText priceEdit;
	public EditText amountEdit;
	public EditText stopEdit;
	public EditText amountEdit2;
	public CheckBox bdCheckBox;

	public TextView mLeftOptionName;
	public TextView mLeftOptionPrice;
	public TextView mRightOptionName;
	public TextView mRightOptionPrice;
	public View layoutFourView;
	public View fivePanelView;
	public View bdLayout;
	public View nextQtyButton;
	public View emptyView;
	public View addPriceView;
	public View addAmountView;
	public View priceRowView;
	public ImageView arrowDown;
	public ImageView arrowUp;
	public TextView buyOpenCaption;
	public TextView lossLabel;
	public View bottomBar;
	public RelativeLayout kjfsLayout;
	public RelativeLayout bottomLayout;
	public ImageView fokIcon;
	public PbQqSJPopWindow priceTypePopup;

	public View btnBuyOpen;
	public View btnSellClose;
	public View btnSellOpen;
	public View btnBuyClose;
	public View btnBuy2Open;
	public View btnSell2Ping;

	public boolean hasQuoteData = false;
	public boolean holdLoaded = false;
	public PbStockRecord currentStockRecord = null;
	public PbStockRecord behindStock = null;
	public ArrayList<PbTrendRecord> trendRecords;
	public ArrayList<PbTrendRecord> optionTrendList;

	/**
	 * The default step of 0.0001 matches the default of 4 decimal places. Both values feed
	 * getPriceByStep, so they must change together.
	 */
	public float priceStep2 = 0.0001F;
	public int decimalDigits = 4;
	public int maxTradeQuantity;
	public int amountStep = 1;
	public int amountFractionDigits;

	public int mViewSwitcherIndex = 0;

	public JSONObject holdStockJson;
	public JSONObject drwtJson;

	public ArrayList<PbCodeInfo> codeInfoList;

	public int[] holdQtyValues;
	public long lastRefreshTime = 0L;
	public int refreshCounter = 0;
	public int defaultFieldId = 106;
	public boolean autoRefreshEnabled = true;
	public boolean autoRefreshEnabled2 = true;
	public int orderModeType = -1;
	public boolean autoSwitch = false;
	public char buySellFlag;
	public int[] requestSeqCodes = {1,2,3,4};
	public String cachedPriceText;
	public TextView availableTextView;
	public TextView askPriceText;
	public TextView amountLabel;
	public TextView priceLabel4;
	public TextView buyOpenLabel;
	public TextView availableLabel;
	/**
	 * These are action codes for the four slot buttons, looked up as buttonIds[slot - 1]. Codes
	 * 104 and 105 are used by the two extra buttons.
	 */
	public int[] buttonIds = {100, 101, 102, 103};
	public int[] kmslValues = null;
	public int maxCount = 100;
	public int checkNextAction = 0;
	public ExecutorService workerThread = Executors.newSingleThreadExecutor();

	@Override
	public View initView() {
		mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
		bidPriceText = (PbAutoScaleTextView)mView.findViewById(R.id.qq_jy_option_choose);
		bidPriceText.setOnClickListener(this);

		bdLayout = mView.findViewById(R.id.left_back_relativelayout);
		bdLayout.setOnClickListener(this);
		nextQtyButton = mView.findViewById(R.id.right_next_relativelayout);
		nextQtyButton.setOnClickListener(this);
		mLeftOptionName = (TextView)mView.findViewById(R.id.front_option_name);
		mLeftOptionPrice = (TextView)mView.findViewById(R.id.front_option_price);
		mRightOptionName = (TextView)mView.findViewById(R.id.behind_option_name);
		mRightOptionPrice = (TextView)mView.findViewById(R.id.behind_option_price);
		layoutFourView = mView.findViewById(R.id.jy_lay4);
		fivePanelView = mView.findViewById(R.id.jy_lay5);
		arrowDown = (ImageView)mView.findViewById(R.id.left_back_front);
		arrowUp = (ImageView)mView.findViewById(R.id.right_go_next);
		bidLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
		askLabel = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
		sellPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
		lastPriceText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);
		codeNameText = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
		changeRateText = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
		buyPriceValue = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
		changePercentText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);
		emptyView = (View) mView.findViewById(R.id.qq_reduceprice);
		emptyView.setOnClickListener(this);
		addPriceView = (View) mView.findViewById(R.id.qq_addprice);
		addPriceView.setOnClickListener(this);
		addAmountView = (View) mView.findViewById(R.id.qq_addamount);
		addAmountView.setOnClickListener(this);
		priceRowView = (View) mView.findViewById(R.id.qq_reduceamount);
		priceRowView.setOnClickListener(this);
		holdingLabel = (TextView) mView.findViewById(R.id.zqupmin2);
		downMin2Text = (TextView) mView.findViewById(R.id.zqdownmin2);
		askText = (TextView) mView.findViewById(R.id.zqdownmin);
		openText = (TextView) mView.findViewById(R.id.zqupmin);
		priceTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
		amountEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
		buyCountText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
		lowText = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
		buyVolumeText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
		amountText = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);
		kjfsLayout = (RelativeLayout)mView.findViewById(R.id.jy_rlayout_max_buyping);
		bottomLayout = (RelativeLayout)mView.findViewById(R.id.jy_rlayout_max_sell_open);
		stopEdit = (EditText)mView.findViewById(R.id.pb_zy);
		amountEdit2 = (EditText)mView.findViewById(R.id.pb_zs);

		// A GaoJiButtonUiMode of 0 selects slot layout 1, and any other value selects layout 2.
		// The layout decides which ids and actions the four order buttons get.
		int v = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"GaoJiButtonUiMode",
				0);

		if (v == 0){
			kmslValues = getOrderSlots(1);
		}
		else{
			kmslValues = getOrderSlots(2);
		}
		// the four order buttons are looked up by resource name according to the configured slot layout
		btnBuyOpen = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(kmslValues, 1),"id",mActivity.getPackageName()));
		btnBuyOpen.setBackground(createBuyBackground());
		btnBuyOpen.setOnClickListener(this);
		btnSellClose = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(kmslValues, 2),"id",mActivity.getPackageName()));
		btnSellClose.setBackground(createSellBackground());
		btnSellClose.setOnClickListener(this);
		btnSellOpen = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(kmslValues, 3),"id",mActivity.getPackageName()));
		btnSellOpen.setBackground(createBuyBackground());
		btnSellOpen.setOnClickListener(this);
		btnBuyClose = mView.findViewById(mActivity.getResources().getIdentifier(findOrderViewKey(kmslValues, 4),"id",mActivity.getPackageName()));
		btnBuyClose.setBackground(createSellBackground());
		btnBuyClose.setOnClickListener(this);

		btnBuy2Open = (View)mView.findViewById(R.id.order_buy_2open);
		btnBuy2Open.setBackground(createBuyBackground());
		btnBuy2Open.setOnClickListener(this);

		btnSell2Ping = (View)mView.findViewById(R.id.order_sell_2ping);
		btnSell2Ping.setBackground(createSellBackground());
		btnSell2Ping.setOnClickListener(this);

		availableTextView = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(1),"id",mActivity.getPackageName()));
		askPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(2),"id",mActivity.getPackageName()));
		amountLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(3),"id",mActivity.getPackageName()));
		priceLabel4 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderViewId(4),"id",mActivity.getPackageName()));
		buyOpenLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(1),"id",mActivity.getPackageName()));
		availableLabel = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(2),"id",mActivity.getPackageName()));
		availableText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(3),"id",mActivity.getPackageName()));
		availableText2 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(getOrderTxViewId(4),"id",mActivity.getPackageName()));
		buyOpenLabel.setText(R.string.IDS_QQ_BuyOpen);
		availableLabel.setText(R.string.IDS_QQ_SellPing);
		availableText.setText(R.string.IDS_QQ_SellOpen);
		availableText2.setText(R.string.IDS_QQ_BuyPing);

		buyOpenCaption = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
		lossLabel = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

		directionGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
		directionGroup.setOnCheckedChangeListener(this);
		buyRadio = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
		entrustRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);
		bdCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
		bdCheckBox.setOnCheckedChangeListener(bdCheckedChangeListener);
		checkBox = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
		fokIcon = (ImageView) mView.findViewById(R.id.pb_order_fok);
		bottomBar = mView.findViewById(R.id.pb_jy_qq_price_type);
		bottomBar.setOnClickListener(this);
		// Style 3, the default, shows the four-button panel. Any other style shows the five-button
		// panel and hides both max-quantity rows. autoRefreshEnabled2 records the same choice for
		// PbQqCCView.
		int qq_order_mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig","QQOrderUiStyle",3);
		if(qq_order_mode == 3) {//默认的下单方式
			autoRefreshEnabled = true;
		}else{
			autoRefreshEnabled = false;
		}
		if (autoRefreshEnabled) {
			autoRefreshEnabled2 = true;
			fivePanelView.setVisibility(View.GONE);
			layoutFourView.setVisibility(View.VISIBLE);
		}else{
			autoRefreshEnabled2 = false;
			fivePanelView.setVisibility(View.VISIBLE);
			layoutFourView.setVisibility(View.GONE);
			kjfsLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}

		viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);

		initOrderViews();
		// HQ callbacks post only when mBaseHandler is non-null, so responses that arrive before
		// this assignment are dropped.
		mBaseHandler = messageHandler;
		initOrderState();
		initCodeKeyBoard();
		setInitPriceAndVolume();
		// Only index 2 starts on the five-level quote view. Every other index starts on the
		// holdings view. currentViewType records which child the flipper holds.
		if (mViewSwitcherIndex == 2) {
			entrustRadio.setChecked(true);
			if(trendFiveView == null)
				trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
			currentViewType = 2;
			viewFlipper.addView(trendFiveView);
		} else {
			buyRadio.setChecked(true);
			if(holdingView == null)
				holdingView = new PbQqCCView(mActivity, messageHandler,autoRefreshEnabled2);
			currentViewType = 0;
			viewFlipper.addView(holdingView);
		}
		hasQuoteData = true;
		applyTheme();
		// Reset so the holdings are treated as not yet loaded for this view.
		holdLoaded = false;
		return mView;
	}

	/**
	 * Returns false and leaves optionTrendList untouched when no cached trend exists for
	 * behindStock. The list is refilled in place so views holding the same list see the new data.
	 */
	public boolean onBiaodiTrendReturn() {
		ArrayList<PbTrendRecord> trendList = PbHqDetailDataManager.getTrendArray(null,behindStock);
		if (trendList != null) {
			PbContractDetailUtil.changeTrendTimeZone(behindStock, trendList);
			optionTrendList.clear();
			optionTrendList.addAll(trendList);
			return true;
		}
		return false;
	}
	@Override
	public void onCheckFinished() {
		dissmissProgress();
		PbJYDataManager.getInstance().resetOnlineTime();
		// The progress dialog is closed and the online time is reset before this check, so they
		// happen even when the trade link is down and nothing is sent.
		if (!wtPrehandleTradeConnected())
			return;

		// 0 sends the order with maxCount, 1 opens the confirmation, and 2 submits the pending
		// order. Any other value only closes the progress dialog.
		if (checkNextAction == 0) {
			sendOrderRequest(maxCount);
		}else if (checkNextAction == 1) {
			showOrderConfirm();
		} else if (checkNextAction == 2) {
			submitPendingOrder();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the holdings and the pending-order tabs trigger a request; the other tabs just
		// switch the view.
		if (checkedId == R.id.pb_qq_cc_radio) {
			onChangeView(0,true);
			requestHoldStock(null, null);
		} else if (checkedId == R.id.pb_qq_kc_radio) {
			onChangeView(1,true);
			requestDRWT();
		} else if (checkedId == R.id.pb_qq_wd_radio) {
			onChangeView(2,true);
		} else if (checkedId == R.id.pb_qq_zs_radio) {
			onChangeView(3,true);
		} else if (checkedId == R.id.pb_qq_zx_radio) {
			onChangeView(4,true);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.qq_jy_option_choose) {
			Intent intent = new Intent();
			PbUICommand uiCommand = new PbUICommand(802207, mActivity,
					intent, false);
			PbUIManager.getInstance().execUICommand(uiCommand);
		}else if (vid == R.id.left_back_relativelayout) {
			// refreshCounter is the index of the shown contract in codeInfoList. The back control
			// is disabled only when a click arrives at index 0, so the click that reaches index 0
			// still switches and the next one disables it.
			if (refreshCounter <= 0) {
				bdLayout.setEnabled(false);
				bdLayout.setClickable(false);
				arrowDown.setEnabled(false);
                 return;
			}
				bdLayout.setEnabled(true);
				bdLayout.setClickable(true);
				nextQtyButton.setEnabled(true);
				nextQtyButton.setClickable(true);
				arrowDown.setEnabled(true);
				arrowUp.setEnabled(true);
				switchOption(true);
		} else if (vid == R.id.right_next_relativelayout){
			// This mirrors the back case at the last index, size - 1. With an empty codeInfoList,
			// size - 1 is -1, and any index of 0 or more blocks the switch.
			if(refreshCounter >= codeInfoList.size()-1){
				nextQtyButton.setEnabled(false);
				nextQtyButton.setClickable(false);
				arrowUp.setEnabled(false);
				return;
			}
			bdLayout.setEnabled(true);
			bdLayout.setClickable(true);
			nextQtyButton.setEnabled(true);
			nextQtyButton.setClickable(true);
			arrowDown.setEnabled(true);
			arrowUp.setEnabled(true);
			switchOption(false);
		} else if (vid == R.id.pb_jy_qq_price_type) {
			String bourseId = getTradeMarketCode();

			// The popup is built once, using the current record's market or 1020 when there is
			// none. resetMarket below runs on every open because the selected contract may have
			// changed since the popup was built.
			if (priceTypePopup == null) {
				short marketId = (short) 1020;
				if (currentStockRecord != null) {
					marketId = currentStockRecord.MarketID;
				}
				priceTypePopup = new PbQqSJPopWindow(
						mActivity, this, marketId,
						bourseId,
						messageHandler);
			}
			priceTypePopup.setOutsideTouchable(true);
			priceTypePopup.setFocusable(false);

			priceEdit.getText().toString();
			if (currentStockRecord!=null) {
				priceTypePopup.resetMarket(currentStockRecord.MarketID, bourseId);
			}else{
				priceTypePopup.resetMarket(0, bourseId);
			}

			priceTypePopup.showAsDropDown(bottomBar, 0, 0);
		} else if (vid == R.id.qq_reduceprice) {
			if (currentStockRecord == null) {
				return;
			}

			String sp = null;
			// The typed price is the starting point only while no quote-based price mode is
			// active. Otherwise the price comes from the quote side, '0' here and '1' for the add
			// button.
			if ((orderModeType == -1) && (!autoSwitch)) {
				sp = priceEdit.getText().toString();
			} else {
				//如果沒有對應的盤口數據就阻止操作（獲取不到數据）
				sp = getOrderPriceInput('0', false);
				if (sp.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			// This steps down one tick at decimalDigits places. For example, "0.1235" with step
			// 0.0001 and 4 digits gives "0.1234".
			sp = PbViewTools.getPriceByStep(sp, priceStep2, false, decimalDigits);

			priceEdit.setText(sp);

			// After a manual step the price counts as typed, so the next press starts from the
			// edit box. The quantity timer is then restarted so the available amount follows the
			// new price.
			orderModeType = -1;
			setChaoYiBtn(-1);
			updateOrderPriceBtn();
			startRequestKMSLTimer(100);
		} else if (vid == R.id.qq_addprice) {
			if (currentStockRecord == null) {
				return;
			}

			String sp = null;
			if ((orderModeType == -1) && (!autoSwitch)) {
				sp = priceEdit.getText().toString();
			} else {
				//如果沒有對應的盤口數據就阻止操作（獲取不到數据）
				sp = getOrderPriceInput('1', true);
				if (sp.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}

			}
			sp = PbViewTools.getPriceByStep(sp, priceStep2, true, decimalDigits);

			priceEdit.setText(sp);
			orderModeType = -1;
			setChaoYiBtn(-1);
			updateOrderPriceBtn();
			startRequestKMSLTimer(100);
		} else if (vid == R.id.qq_reduceamount) {
			if (currentStockRecord == null) {
				return;
			}

			String amountText = amountEdit.getText().toString();
			if (amountText.length() > 0) {
				int quantityHolder  = 0;
				try {
					// Text like "3.0" fails parseInt and is truncated to 3 by the parseDouble
					// fallback. Empty text skips the whole step and leaves the field unchanged.
					quantityHolder = Integer.parseInt(amountText);
				} catch (Exception e) {
					quantityHolder =(int) Double.parseDouble(amountText);
				}

				if (quantityHolder < 0) {
					amountEdit.setText("" + 0);
					return;
				}

				// The result is clamped at zero. For example, 2 with amountStep 5 gives 0 rather
				// than -3.
				int next = quantityHolder-amountStep;
				if (next < 0) {
					next = 0;
				}
				amountEdit.setText("" + next);
			}

		} else if (vid == R.id.qq_addamount) {
			if (currentStockRecord == null) {
				return;
			}

			String amountText = amountEdit.getText().toString();
			if (amountText.length() > 0) {
				int quantityHolder  = 0;
				try {
					quantityHolder = Integer.parseInt(amountText);
				} catch (Exception e) {
					quantityHolder =(int) Double.parseDouble(amountText);
				}

				// Unlike the reduce path, this path has no lower or upper clamp; the value is just
				// raised by amountStep.
				int next = quantityHolder + amountStep;

				amountEdit.setText("" + next);
			}
		} else if (vid == R.id.qq_order_1){
			// Each kmslValues entry is a 1-based action index into buttonIds, so it must lie in
			// 1..4; for example, a value of 3 sends action code 102. The two extra buttons below
			// send 104 and 105 directly.
			requestWTClick(buttonIds[kmslValues[0] - 1]);
		} else if (vid == R.id.qq_order_2){
			requestWTClick(buttonIds[kmslValues[1] - 1]);
		} else if (vid == R.id.qq_order_3){
			requestWTClick(buttonIds[kmslValues[2] - 1]);
		} else if (vid == R.id.qq_order_4){
			requestWTClick(buttonIds[kmslValues[3] - 1]);
		} else if (vid == R.id.order_buy_2open){
			requestWTClick(104);
		} else if (vid == R.id.order_sell_2ping){
			requestWTClick(105);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PbCodeInfo currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		if (currentCodeInfo!=null&&
				currentCodeInfo.ContractID!=null&&
				!currentCodeInfo.ContractID.isEmpty()) {
			mViewSwitcherIndex = 0;
		}else{
			mViewSwitcherIndex = 0;
		}
		// Paired with the removal in onDestroy; without it, quote callbacks would keep reaching a
		// destroyed fragment.
		PbHQController.getInstance().addHQListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onDestroy() {
		dissmissProgress();
		super.onDestroy();
		PbHQController.getInstance().removeHQListener(this);
		// The timers are stopped before the fragment goes away so none of them fires against
		// released views.
		stopRequestKMSLTimer();
		cancelCountdownTimer();
		cancelHqRefreshTimer();
		cancelOrderRefreshTimer();
		try {
			// This blocks the calling thread for at most 500 ms.
			workerThread.awaitTermination(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHQDataAllReturn(int wAskOrBid, int wRecvOrSend,
			int menuID, int dwSessionID,
			int nType, int nPacketID,
			long dwTime, int nErrorID, int nContinue, final JSONObject message) {
		if (mBaseHandler != null) {
			// Quote responses are handed to mBaseHandler so that list and view updates run on the
			// handler's thread.
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					// holdQtyValues[0] matches the trend reply for currentStockRecord and
					// holdQtyValues[4] matches the reply for behindStock, so the array needs at
					// least five entries. Packet id 11 selects trend replies.
					if (holdQtyValues[0] == nType && nPacketID == 11) {
						ArrayList<PbTrendRecord> trendList =
								PbHQDataManager.getInstance().parseHQTrendData(message,currentStockRecord);
						requestTrendSlot4();
						if (trendList != null){
							// The list is refilled in place rather than replaced, so trendFrame
							// keeps reading the same list object. The chart is redrawn only while
							// view type 3 is shown.
							trendRecords.clear();
							trendRecords.addAll(trendList);
						}
						if (currentViewType == 3){
							trendFrame.updateAllView();
						}
					}else if (holdQtyValues[4] == nType && nPacketID == 11) {
						ArrayList<PbTrendRecord> trendList =
								PbHQDataManager.getInstance().parseHQTrendData(message,behindStock);
						if (trendList != null){
							optionTrendList.clear();
							optionTrendList.addAll(trendList);
						}
						if (currentViewType == 3){
							trendFrame.updateAllView();
						}
					}
				}
			});
		}
	}


	@Override
	public void onHQDataPush(int nType, int nSubType, int nZipMsgID,
			int nZipCmdID,JSONObject message) {
		if (mBaseHandler != null) {
			// Pushes are also moved onto the handler, and only the zip message id is passed on.
			mBaseHandler.post(() -> handleHQPush(nZipMsgID));
		}
	}
}
