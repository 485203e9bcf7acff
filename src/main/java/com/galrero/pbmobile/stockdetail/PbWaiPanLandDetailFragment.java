/*
 * Shows a contract's quote detail in landscape on top of the shared detail fragment, with a title
 * bar, a trend or K-line drawing area and a bottom bar holding cycle tabs, a sub-view toggle and a
 * right-side menu. initFragmentView builds the title, then the drawing area, then the bottom bar,
 * and the bottom step needs the drawing frame already found because it changes that frame's bottom
 * margin. The landscape sub-view flag kept by PbContractDetailUtil is applied on each toggle and
 * whenever a trend or K-line view is created. Most data callbacks defer to the base class, and
 * setFragmentData refreshes the title from the data manager's option record.
 */
package com.galrero.pbmobile.stockdetail;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbWaiPanLandDetailFragment extends PbHQDetailComFragment {
    public static final String TAG14 = "PbWaiPanDetailLFragment";
    public PbHqDetailQhxhLanHeadPanKou titleView;
    public PbHqLandBottomRightMenuPanel bottomRightMenu;
    public PbThemeImageView subViewSwitch;

    /**
     * Must run after initTrendKline, since mDrawFrameLayout is read here. measure(0, 0) passes
     * unspecified specs, so the bottom bar reports its natural height, and that height becomes the
     * frame's bottom margin so drawing ends above the bar.
     */
    private void initBottomLayout() {
        initLineTradeWindow();
        initTrendKlineRGLayout();
        RelativeLayout.LayoutParams cLayoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        mBottomLayout.measure(0, 0);
        cLayoutParams.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(cLayoutParams);

        subViewSwitch = mView.findViewById(R.id.iv_landscape_switch_sub_show);
        boolean isShow = PbContractDetailUtil.isLandscapeSubViewShow();
        subViewSwitch.setChecked(isShow);
        setLandSubViewShow(isShow);
        // The isChecked argument is ignored and the stored flag is flipped instead. For example, a
        // stored true hides the sub views through setLandSubViewShow(false) and then calls
        // closeLandscapeSubView.
        subViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isShow1 = PbContractDetailUtil.isLandscapeSubViewShow();
            setLandSubViewShow(!isShow1);
            if (!isShow1) {
                PbContractDetailUtil.openLandscapeSubView();
            } else {
                PbContractDetailUtil.closeLandscapeSubView();
            }
        });

        bottomRightMenu = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line button does anything here: the line-trade, quick-trade and
        // delete-line callbacks are empty in this screen.
        bottomRightMenu.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onLinTradeBtnClick(boolean isShow) {

            }

            @Override
            public void onQuickTradeBtnClick(boolean isShow) {

            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }

            @Override
            public void onDrawLineBtnClick(boolean isShow) {
                onDrawLineClick(isShow);
            }
        }, false, false, isNeedShowDrawLine());

        bottomRightMenu.initSort(getActivity());
        registerBottomPanelChange();
    }

    private void initTitleView() {
        titleView = mView.findViewById(R.id.pb_hq_detail_landscape_title);
        // Opening the list is passed to the hosting activity when there is one. The portrait
        // request goes through this class's switchOrientation, so the list switcher is closed
        // before rotating.
        titleView.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean open) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(open);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });
        if (mDetailActivity != null) {
            titleView.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            // The open state is copied from the activity only when the switcher is visible, which
            // happens only if the activity supports a contract list.
            if (titleView.getListSwitcherVisible()) {
                titleView.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
    }

    /**
     * The frame is made long-clickable, focusable and clickable so it can take touch and
     * long-press input for the chart.
     */
    private void initTrendKline() {
        mDrawFrameLayout = mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    /**
     * Only the option record is passed; the other two arguments are always null here.
     */
    private void refreshTitleData() {
        if (titleView != null && mDataManager != null) {
            titleView.setData(mDataManager.getPbOptionRecord(), null, null);
        }
    }

    /**
     * Either view may not exist yet, so each is checked for null. Views created later pick up the
     * stored flag in createKlineViewIfNull and createTrendViewIfNull.
     */
    private void setLandSubViewShow(boolean isShow) {
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isShow);
        }

        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isShow);
        }
    }

    @Override
    public void createKlineViewIfNull(int cycle) {
        super.createKlineViewIfNull(cycle);
        if(mKLineView != null){
            // The same wu-dang style and stored sub-view flag are applied to every newly created
            // K-line view, so it matches the current toggle.
            setWuDangStockStyle(true);
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (mTrendLineView != null) {
            setWuDangStockStyle(true);
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public int[] getDisableVerticalChangeRect() {
        if (titleView != null && titleView.isOpenList()) {
            return new int[]{0, 0, PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140.0f), PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels};
        }
        return null;
    }

    @Override
    public int getFragmentLayoutResId(){
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public int getFragmentPagerId(){
        return 801703;
    }

    @Override
    public boolean hasWudang(){
        return !PbDataTools.isGlobalIndex(mDataManager.getPbOptionRecord().MarketID);
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public void initFragmentData(){
        super.initFragmentData();
        // Bundle arguments are parsed only after the base class has set up its data.
        parseBundle(getArguments());
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        initTrendKline();
        initBottomLayout();
    }

    public void initTrendKlineRGLayout() {
        mTrendKLineRGLayout = mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        mTrendKLineRGLayout.setShowPopSetting(true, new PbHqIndicatorLayout.OnSettingClickListener() {
            @Override
            public void onSettingClick() {
                // Opens the cycle settings screen for the "WP" cycle set and waits for a result
                // under request code 1221.
                PbQhCycleSettingActivity.startActForResult(mActivity, "WP", 1221);
            }
        });
        mTrendKLineRGLayout.setData(mActivity, new PbHqIndicatorData() {
            // Each indicator data object has its own cycle manager for "WP", which supplies the
            // names and type values for both the common and the "more" cycle groups.
            public PbCycleManager cycleManager = new PbCycleManager("WP");
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings();
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes();
            }
        });
        // A tab change passes only the index to onChangeView, which switches the view in the base
        // class.
        mTrendKLineRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int index) {
                onChangeView(index);
            }
        });
        // Runs last, after the data and the change listener are in place on the indicator layout.
        setHqIndicatorDefaultChecked();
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
    public void onDataCurStatus(int moduleId, int reqNo, int functionNo, long errorCode, int status, JSONObject jData) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        super.onHQQuotationPushResult(codeList, functionNo, requestNo, count, jData);
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int errorCode) {
        super.onHQTrendDataResult(codeList,errorCode);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {
        
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle){

    }

    @Override
    public void onHQDataPush(int moduleId, int reservId, int serviceID, int size, JSONObject jData){
        super.onHQDataPush(mPagerId, reservId, serviceID, size, jData);

    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        if (bottomRightMenu != null) {
            bottomRightMenu.initSort(getActivity());
        }
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // The title and menu refresh is skipped when there is no data manager, no option record or
        // no activity; the base refresh has already run.
        if (mDataManager == null || mDataManager.getPbOptionRecord() == null || mActivity == null){
            return;
        }
        refreshTitleData();
        if (bottomRightMenu != null) {
            // The menu state is reset each time new data is set.
            bottomRightMenu.resetStateWithoutOperating();
        }
    }

    @Override
    public void switchOrientation() {
        // The contract list switcher is closed before the base class changes orientation, so the
        // list does not stay open after rotating.
        if (titleView != null) {
            titleView.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

    @Override
    public void updateStockData(PbStockRecord stock){
        // Listeners are told of the change only after the base class has stored the new stock
        // record.
        super.updateStockData(stock);
        notifyStockChange();
    }

}
