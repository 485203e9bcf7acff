/*
 * Builds the landscape futures detail screen on top of PbHQDetailComFragment. It reads the
 * arguments in initFragmentData, then wires the title bar, the chart frame and the bottom bar in
 * initFragmentView. The title panel's list switcher, the bottom-right menu buttons and the
 * sub-view toggle call into base-class actions such as line trade, quick trade and line drawing.
 * The overrides of the base UI hooks then keep the menu buttons, title panel and chart margins in
 * step with those modes. The landscape sub-view preference held by PbContractDetailUtil is read
 * whenever a trend or K-line view is built or the toggle changes.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailViewTools;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 *
 * 类描述：期货走势K线，详情页面-横排
 */
public class PbQiHuoLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {
	public static final String TAG12 = "PbQiHuoDetailLFragment";
	public PbHqDetailHeadPanKou titlePanel;

	public PbHqLandBottomRightMenuPanel bottomRightMenu;

	public PbThemeImageView subViewSwitch;

	public int state = MODE_NONE;
	public static final int MODE_NONE = 0;
	public static final int MODE_TREND = 1;
	public static final int MODE_KLINE = 2;
	public static final int MODE_LINE_TRADE = 3;


	@Override
	public int getFragmentLayoutResId() {
		return R.layout.pb_hq_detail_fragment_qihuo_landscape;
	}

	@Override
	public boolean isPortrait() {
		return false;
	}

	@Override
	public int getFragmentPagerId() {
		return 801307;
	}

	@Override
	public int getQuickTradeViewId() {
		return R.id.ind_detail_qhxh_bottom_quick_trade_window;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		PbLog.d(TAG12, "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		PbLog.d(TAG12, "onDetach");
	}

	@Override
	public void initFragmentData() {
		super.initFragmentData();
		parseBundle(getArguments());
	}

	@Override
	public void initFragmentView() {
		super.initFragmentView();
		// 初始化头部
		initTitleView();

		// initTrendKline must run before initBottomLayout, which reads mDrawFrameLayout's layout
		// params to set its bottom margin.
		initTrendKline();

		// 初始化底部
		initBottomLayout();
	}

	private void initBottomLayout(){
		initLineTradeWindow();
		initTrendKlineRGLayout("QH");
		RelativeLayout.LayoutParams drawParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
		// Measuring with 0 for both specs (MeasureSpec.UNSPECIFIED) gives the bottom layout's
		// natural height before layout has run. That height becomes the chart frame's bottom
		// margin, so the charts end above the bottom bar.
		mBottomLayout.measure(0, 0);
		drawParams.bottomMargin = mBottomLayout.getMeasuredHeight();
		mDrawFrameLayout.setLayoutParams(drawParams);

		subViewSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
		// Applies the stored preference to any chart views that already exist; views created later
		// pick it up in createTrendViewIfNull and createKlineViewIfNull.
		boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
		subViewSwitch.setChecked(isLandscapeSubViewShow);
		resetSubViewsForLandscape(isLandscapeSubViewShow);
		// The listener ignores isChecked and flips the stored preference instead. If sub-views
		// were shown, they are hidden and the preference is closed, and the other way round.
		subViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isLandscapeSubViewShow1 = PbContractDetailUtil.isLandscapeSubViewShow();
            resetSubViewsForLandscape(!isLandscapeSubViewShow1);
            if(!isLandscapeSubViewShow1)
                PbContractDetailUtil.openLandscapeSubView();
            else
                PbContractDetailUtil.closeLandscapeSubView();


        });
		bottomRightMenu = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
		// The three trailing booleans decide which buttons the panel offers; line-trade clicks
		// reach applyLineTrade through dispatchLineTrade.
		bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
			@Override
			public void onLinTradeBtnClick(boolean check) {
				dispatchLineTrade(PbQiHuoLandDetailFragment.this, check);
			}

			@Override
			public void onQuickTradeBtnClick(boolean check) {
				onQuickTradeClick(check);
			}

			@Override
			public void onDrawLineBtnClick(boolean check) {
				onDrawLineClick(check);
			}

			@Override
			public void onDeleteLineTradeBtnClick() {
				deleteLineTrade();
			}
		}, isNeedShowCloudTrade(), isNeedShowQuickTrade(), isNeedShowDrawLine());
		bottomRightMenu.initSort(getActivity());
        registerBottomPanelChange();
	}


	/**
	 * Static entry that forwards to the fragment's private applyLineTrade, so show opens line
	 * trade and false closes it.
	 */
	public static void dispatchLineTrade(PbQiHuoLandDetailFragment fragment, boolean show) {
		fragment.applyLineTrade(show);
	}

	private void initTrendKline() {
		mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
		mDrawFrameLayout.setLongClickable(true);
		mDrawFrameLayout.setFocusable(true);
		mDrawFrameLayout.setClickable(true);
		mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
	}

	private void initTitleView() {
		titlePanel = (PbHqDetailHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
		// The list callback is forwarded only when the host activity is set. The portrait callback
		// goes through this fragment's switchOrientation, so the list switcher is closed first.
		titlePanel.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
			@Override
			public void openListCallBack(boolean open) {
				PbMarketDetailActivity mDetailActivity = PbQiHuoLandDetailFragment.this.mDetailActivity;
				if (mDetailActivity != null)
					mDetailActivity.showOrDismissContractListView(open);
			}

			@Override
			public void switchPortraitCallBack() {
				switchOrientation();
			}
		});
		// The list switcher is shown only when the activity supports a contract list, and its open
		// state then mirrors whether that list is currently shown.
		if(mDetailActivity!=null) {
			titlePanel.setListSwitcherVisible(mDetailActivity.bSupportContractList());
			if (titlePanel.getListSwitcherVisible())
				titlePanel.setListSwitcherOpen(mDetailActivity.bShowContractListView());
		}
	}


	@Override
	public int[] getDisableVerticalChangeRect() {
		// While the contract list is open, returns {0, 0, width, height} in pixels: a strip 140dp
		// wide covering the full screen height. At a density of 3 that is {0, 0, 420,
		// heightPixels}. Otherwise returns null.
		if (titlePanel != null && titlePanel.isOpenList()) {
			Context context = PbGlobalData.getInstance().getContext();
			int width = PbViewTools.dip2px(context, 140.0F);
			int height = PbViewTools.getScreenSize(context).heightPixels;
			return new int[]{0, 0, width, height};
		}
		return null;
	}

private void refreshTitleData() {
	if (titlePanel == null || mDataManager == null) {
		return;
	}
	// Passes the option and underlying records with a null third argument. For the main contract,
	// the cast requires the title panel from the layout to be a PbHqDetailQhxhLanHeadPanKou.
	titlePanel.setData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord(), null);
	if (mDataManager.isMainContract()) {
		((PbHqDetailQhxhLanHeadPanKou) titlePanel).setDefaultCode(mDataManager.getCodeInfoForTrade());
	}
}
	@Override
	public void setFragmentData() {
		super.setFragmentData();
		// The title and the menu are refreshed only once an option record exists and the fragment
		// has an activity.
		if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
			refreshTitleData();
			if (bottomRightMenu != null)
				bottomRightMenu.resetStateWithoutOperating();
		}
	}

	@Override
	public boolean isContractChangeable() {
		return super.isContractChangeable();
	}

	/**
	 * true opens line trade through the base onLineTradeClick; false closes it.
	 */
	private void applyLineTrade(boolean check) {
		if (check == true) {
			onLineTradeClick();
		} else {
			closeLineTrade();
		}
	}

	@Override
	public void createTrendViewIfNull() {
		super.createTrendViewIfNull();
		// The base class builds the view, then the landscape sub-view preference is applied so a
		// newly built trend view matches the toggle.
		if(mTrendLineView!=null) {
			boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
			mTrendLineView.resetSubViewShowOfLand(isLandscapeSubViewShow);
		}
	}

	@Override
	public void createKlineViewIfNull(int klinePeriod) {
		super.createKlineViewIfNull(klinePeriod);
		// Same as createTrendViewIfNull, for the K-line view of the requested period.
		if(mKLineView!=null){
			boolean isLandscapeSubViewShow = PbContractDetailUtil.isLandscapeSubViewShow();
			mKLineView.resetLandSubViewShow(isLandscapeSubViewShow);
		}
	}

	/**
	 * Either view may not exist yet; a missing one is skipped and takes the preference when it is
	 * created.
	 */
	private void resetSubViewsForLandscape(boolean show) {
		if(mTrendLineView!=null) {
			mTrendLineView.resetSubViewShowOfLand(show);
		}
		if(mKLineView!=null) {
			mKLineView.resetLandSubViewShow(show);
		}
	}
	/**
	 * Updates the menu's line-trade button, then has PbHqDetailViewTools refit the chart frame
	 * around the line trade window and the bottom layout.
	 */
	private void updateLineTradeLayout(boolean isOpen) {
		if(bottomRightMenu!=null) {
			bottomRightMenu.updateBtnForLineTrade(isOpen, mLineTradeWindow);
		}
		PbHqDetailViewTools.getInstance().adjustLayoutParamsForLineTrade(mDrawFrameLayout, mLineTradeWindow, mBottomLayout);
	}

    @Override
    public void onQueryLineTradeOverForBottomBtn(boolean isOpen, boolean isQueryResultRsp) {
        super.onQueryLineTradeOverForBottomBtn(isOpen, isQueryResultRsp);
        // Resets the menu first, then sets the line-trade button from isOpen, so the button
        // reflects the query result.
        if(bottomRightMenu != null) {
            bottomRightMenu.resetStateWithoutOperating();
            bottomRightMenu.updateBtnForLineTrade(isOpen, mLineTradeWindow);
        }
    }



	@Override
	public void gotoLineTradeState() {
		// The base state change runs before the layout is refitted with true; exitLineTradeState
		// mirrors this with false.
		super.gotoLineTradeState();
		updateLineTradeLayout(true);

	}
	@Override
	public void exitLineTradeState() {
		super.exitLineTradeState();
		updateLineTradeLayout(false);

	}

	@Override
	public int getLineTradeWindowId() {
		return R.id.ind_detail_qhxh_bottom_linetrade_relayout;
	}

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
            // Re-sorts the menu buttons after the base refresh; this is skipped when the menu was
            // never set up.
            if(bottomRightMenu!=null)
                bottomRightMenu.initSort(getActivity());

    }

	@Override
	public void updateUiForDrawLineClick(boolean isOpen) {
		if(bottomRightMenu!=null)
			bottomRightMenu.updateBtnForDrawLine(isOpen);
		// Opening draw mode closes and hides the contract list switcher; closing it only makes the
		// switcher visible again and leaves it closed. titlePanel is used without a null check, so
		// this expects initTitleView to have run.
		if (isOpen) {
			titlePanel.setListSwitcherOpen(false);
			titlePanel.setListSwitcherVisible(false);
		} else {
			titlePanel.setListSwitcherVisible(true);
		}
		super.updateUiForDrawLineClick(isOpen);
	}

	@Override
	public void updateUiForQuickTradeClick(boolean isOpen) {
		super.updateUiForQuickTradeClick(isOpen);
		if(bottomRightMenu!=null)
			bottomRightMenu.updateBtnForQuickTrade(isOpen);
		// The base handles the quick trade window first, then the chart frame is refitted around
		// mPbQuickTradePopWindow and the bottom bar.
		PbHqDetailViewTools.getInstance().adjustLayoutParamsForQuickTrade(mDrawFrameLayout, mPbQuickTradePopWindow, mBottomLayout);
	}

	@Override
	public void onOtherMessage(int what, Bundle bundle) {

	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

	@Override
	public void updateStockData(PbStockRecord stockInfo) {
		super.updateStockData(stockInfo);
		// Expects mDataManager to be set. After the base update it looks up the underlying again
		// and then calls notifyStockChange.
		mDataManager.searchBiaoDi();
		notifyStockChange();
	}

	@Override
	public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {

	}

	@Override
	public void updateTitleIfMainTitle(){
		refreshTitleData();
	}

	@Override
	public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
		super.onDataPush(moduleId, reqNo, functionNo, errorCode, reservId, jData);

	}

	@Override
	public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
		super.onDataAllReturn(moduleId, reqNo, functionNo, errorCode, reservId, jData);

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int PageRecordId) {
		super.onHQTrendDataResult(codeList, PageRecordId);
	}

	@Override
	public void onHQDataPush(int moduleId, int reservId, int errNo, int size, JSONObject jData) {
		// Forwards mPagerId to the base handler in place of the received moduleId.
		super.onHQDataPush(mPagerId, reservId, errNo, size, jData);

	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
		super.onHQQuotationPushResult(codeList, functionNo, requestNo, count, jData);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void switchOrientation() {
		// Closes the contract list switcher before the base class switches orientation, so the
		// list is not left open across the change.
		if(titlePanel!=null){
			titlePanel.setListSwitcherOpen(false);
		}
		super.switchOrientation();
	}

}
