/*
 * Landscape detail screen with a title panel, a chart frame, and a bottom area holding the "GJS"
 * indicator row, a switch for the charts' sub views, and a right-side menu panel. mCurrentPage
 * holds one of three page constants, which determinePage picks from the record's MarketID and
 * GroupFlag using PbDataTools checks, both at init and on every stock update. The title panel
 * turns stock mode on or off from that page. Sub-view visibility is a stored setting read through
 * PbContractDetailUtil; it is applied when charts are created and when the switch is toggled.
 */
package com.galrero.pbmobile.stockdetail;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailQhxhLanHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbGuiJinShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {
    public final static int VIEW_XIANHUO = 0, VIEW_YANQI = 1, VIEW_METAL = 2;
    /**
     * Starts as VIEW_XIANHUO and keeps its last value when no check in determinePage matches.
     */
    public int mCurrentPage = VIEW_XIANHUO;
    public PbHqDetailQhxhLanHeadPanKou titleHeadPanKou;
    public PbHqLandBottomRightMenuPanel rightMenuPanel;
    public PbThemeImageView subShowSwitch;

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        parseBundle(getArguments());
        // Runs at init so the page is known before the first head-panel refresh.
        determinePage();
    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public int getFragmentPagerId() {
        return 801503;
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        initTrendKline();
        initBottomLayout();
    }

    private void initTitleView() {
        titleHeadPanKou = (PbHqDetailQhxhLanHeadPanKou) mView.findViewById(R.id.pb_hq_detail_landscape_title);
        titleHeadPanKou.setOnCallBackListener(mTitleCallback);
        if (mDetailActivity != null) {
            // The list switcher is shown only if the activity supports a contract list, and its
            // open state is set only when it is shown.
            titleHeadPanKou.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (titleHeadPanKou.getListSwitcherVisible()) {
                titleHeadPanKou.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }

    }

    private void initTrendKline() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    @Override
    public void createKlineViewIfNull(int viewType) {
        super.createKlineViewIfNull(viewType);
        // A newly created chart follows the stored sub-view setting rather than the switch state.
        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(PbContractDetailUtil.isLandscapeSubViewShow());
        }
    }

    public void initBottomLayout() {
        initTrendKlineRGLayout("GJS");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        // measure(0, 0) measures with unspecified bounds, and that height becomes the chart
        // frame's bottom margin; for example, a 48 px bar gives a 48 px margin, so the chart ends
        // above the bar.
        mBottomLayout.measure(0, 0);
        params.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(params);

        subShowSwitch = (PbThemeImageView) mView.findViewById(R.id.iv_landscape_switch_sub_show);
        boolean subShow = PbContractDetailUtil.isLandscapeSubViewShow();
        subShowSwitch.setChecked(subShow);
        applySubViewVisibility(subShow);
        // isChecked is ignored and the stored value is toggled instead. If the stored value is
        // true, the sub views are hidden and the setting is closed; if it is false, they are shown
        // and the setting is opened.
        subShowSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean currOpen = PbContractDetailUtil.isLandscapeSubViewShow();
            applySubViewVisibility(!currOpen);
            if (!currOpen) {
                PbContractDetailUtil.openLandscapeSubView();
            } else {
                PbContractDetailUtil.closeLandscapeSubView();
            }
        });


        rightMenuPanel = (PbHqLandBottomRightMenuPanel) mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Only the draw-line button is forwarded; the other three callbacks do nothing. The two
        // false flags and isNeedShowDrawLine are passed as the panel's options.
        rightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDrawLineBtnClick(boolean isChecked) {
                onDrawLineClick(isChecked);
            }

            @Override
            public void onQuickTradeBtnClick(boolean isChecked) {

            }

            @Override
            public void onLinTradeBtnClick(boolean isChecked) {

            }

            @Override
            public void onDeleteLineTradeBtnClick() {


            }
        }, false, false, isNeedShowDrawLine());
        rightMenuPanel.initSort(getActivity());
        registerBottomPanelChange();
    }

    /**
     * Charts not yet created are skipped; they pick up the setting in createKlineViewIfNull or
     * createTrendViewIfNull.
     */
    private void applySubViewVisibility(boolean show) {
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(show);
        }

        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(show);
        }
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuo_landscape;
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        // Re-sorts the right-side menu after the base refresh.
        if (rightMenuPanel != null) {
            rightMenuPanel.initSort(getActivity());
        }
    }

    /**
     * 更新股票数据
     */
    @Override
    public void updateStockData(PbStockRecord rec) {

        super.updateStockData(rec);
        // Runs after the base update so later head-panel refreshes use the page for the new
        // record.
        determinePage();
    }

    public void determinePage() {
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null) {
            short marketID = mDataManager.getPbOptionRecord().MarketID;
            short nKindID = mDataManager.getPbOptionRecord().GroupFlag;

            // The checks run in order and the first match wins. The third branch also excludes
            // records that pass the first check, so a record passing both isStockSHGoldXH and
            // isStockGJSXH gets VIEW_XIANHUO.
            if (PbDataTools.isStockSHGoldXH(marketID, nKindID)) {
                mCurrentPage = VIEW_XIANHUO;
            } else if (PbDataTools.isStockSHGoldTD(marketID, nKindID)) {
                mCurrentPage = VIEW_YANQI;
            } else if (PbDataTools.isStockGJSXH(marketID, nKindID) &&
                    !PbDataTools.isStockSHGoldXH(marketID, nKindID)) {
                mCurrentPage = VIEW_METAL;
            }
        }
    }

    @Override
    public void resetMingXiViewsData() {
        super.resetMingXiViewsData();
        refreshMingXi();
        refreshPanKou();
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        refreshHeadPanKou();
        if (rightMenuPanel != null) {
            // Resets the right menu's state for the newly set data.
            rightMenuPanel.resetStateWithoutOperating();
        }

    }

    /**
     * 更新头pankou数据
     */
    private void refreshHeadPanKou() {
        if (titleHeadPanKou != null) {
            titleHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, null);
            // Stock mode is on for every page except VIEW_YANQI.
            titleHeadPanKou.setStockMode(VIEW_YANQI != mCurrentPage);
        }
    }

    /**
     * Handles the title panel's contract-list toggle and its rotate button.
     */
    private PbHqDetailHeadPanKou.OnCallBackListener mTitleCallback = new PbHqDetailHeadPanKou.OnCallBackListener() {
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
    };

    @Override
    public void switchOrientation() {
        if (titleHeadPanKou != null) {
            // Closes the list switcher before handing the rotation to the base class.
            titleHeadPanKou.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }

}
