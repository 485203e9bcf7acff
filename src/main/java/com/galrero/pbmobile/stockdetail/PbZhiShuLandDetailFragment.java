/*
 * Sets up a landscape quote-detail screen marked with setIsZhiShu(true). It has a title bar that
 * can open the contract list or switch orientation, a trend/K-line drawing area, and a bottom
 * strip with a sub-chart toggle and a right-side menu where only line drawing acts. Sub-chart
 * visibility is a flag held by PbContractDetailUtil. It is applied to the trend and K-line views
 * when the toggle flips and again whenever the base class lazily creates either view.
 * setFragmentData refreshes the title from the current record, and this screen never shows a
 * five-level quote.
 */
package com.galrero.pbmobile.stockdetail;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbThemeImageView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailGeGuLanHeadPankou;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;

public class PbZhiShuLandDetailFragment extends PbHQDetailComFragment implements ReferenceHandlerInterface {
    public PbHqDetailGeGuLanHeadPankou mLandscapeTitle;
    public PbHqLandBottomRightMenuPanel bottomRightMenuPanel;
    public PbThemeImageView subViewSwitch;
    public PbThemeImageView themeImageView;

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public int getFragmentPagerId() {
        return 801307;
    }

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_landscape;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        Bundle bundle = this.getArguments();

        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        initTitleView();
        initTrendKline();
        initTrendKlineRGLayout("ZS");
        initBottomLayout();

    }

    /**
     * Wires the title callbacks to the activity's contract list and to orientation switching. The
     * list switcher is shown only if the activity supports a contract list, and its open state is
     * synced only while it is visible; with no activity, neither is set.
     */
    public void initTitleView() {
        mLandscapeTitle = mView.findViewById(R.id.pb_hq_detail_landscape_title);
        mLandscapeTitle.setOnCallBackListener(new PbHqDetailHeadPanKou.OnCallBackListener() {
            @Override
            public void openListCallBack(boolean isShowList) {
                if (mDetailActivity != null) {
                    mDetailActivity.showOrDismissContractListView(isShowList);
                }
            }

            @Override
            public void switchPortraitCallBack() {
                switchOrientation();
            }
        });

        if (mDetailActivity != null) {
            mLandscapeTitle.setListSwitcherVisible(mDetailActivity.bSupportContractList());
            if (mLandscapeTitle.getListSwitcherVisible()) {
                mLandscapeTitle.setListSwitcherOpen(mDetailActivity.bShowContractListView());
            }
        }
        mLandscapeTitle.setIsZhiShu(true);
    }


    public void initTrendKline() {
        //横屏K线主图区 绘制布局
        mDrawFrameLayout = mView.findViewById(R.id.pb_hq_detail_landscape_qhxh_framelayout);
        mDrawFrameLayout.setLongClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mDrawFrameLayout.setClickable(true);

        mFlipper = mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }


    /**
     * Measures the bottom strip with unspecified specs (0, 0) and reserves its height as the chart
     * frame's bottom margin, e.g. a 120 px strip gives bottomMargin 120. The frame's params must
     * be RelativeLayout params for the cast to succeed.
     */
    public void initBottomLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDrawFrameLayout.getLayoutParams();
        mBottomLayout.measure(0, 0);
        layoutParams.bottomMargin = mBottomLayout.getMeasuredHeight();
        mDrawFrameLayout.setLayoutParams(layoutParams);
        subViewSwitch = mView.findViewById(R.id.iv_landscape_switch_sub_show);
        // The initial sub-view state comes from the stored flag, not from the view.
        boolean isOpen = PbContractDetailUtil.isLandscapeSubViewShow();
        subViewSwitch.setChecked(isOpen);
        resetSubViewsShow(isOpen);
        // The listener ignores isChecked and flips the stored flag: it reads the flag, applies the
        // opposite state to the views, then opens or closes the flag to match.
        subViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            boolean isOpen1 = PbContractDetailUtil.isLandscapeSubViewShow();
            resetSubViewsShow(!isOpen1);
            if (!isOpen1) {//变成展示了
                PbContractDetailUtil.openLandscapeSubView();
            } else {
                PbContractDetailUtil.closeLandscapeSubView();
            }
        });

        bottomRightMenuPanel = mView.findViewById(R.id.pb_hq_detail_bottom_right_menu);
        // Of the four callbacks, only the draw-line click does anything here.
        bottomRightMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {
            @Override
            public void onDeleteLineTradeBtnClick() {
            }

            @Override
            public void onLinTradeBtnClick(boolean isCreateLineTrade) {

            }

            @Override
            public void onDrawLineBtnClick(boolean isClickDrawLine) {
                onDrawLineClick(isClickDrawLine);
            }

            @Override
            public void onQuickTradeBtnClick(boolean isQuickTrade) {

            }
        }, false, false, isNeedShowDrawLine());
        bottomRightMenuPanel.initSort(getActivity());
        registerBottomPanelChange();
    }


    @Override
    public void setFragmentData() {
        // Refreshes the title from the current record and base info, then calls
        // resetStateWithoutOperating on the right menu.
        super.setFragmentData();
        updateTitleView();
        if (bottomRightMenuPanel != null) {
            bottomRightMenuPanel.resetStateWithoutOperating();
        }
    }

    @Override
    public boolean hasWudang() {
        return false;
    }

    private void updateTitleView() {
        if (mLandscapeTitle != null) {
            mLandscapeTitle.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    /**
     * Either chart may not exist yet; createTrendViewIfNull and createKlineViewIfNull apply the
     * same flag when they build them.
     */
    private void resetSubViewsShow(boolean isOpen) {
        if (mTrendLineView != null) {
            mTrendLineView.resetSubViewShowOfLand(isOpen);
        }

        if (mKLineView != null) {
            mKLineView.resetLandSubViewShow(isOpen);
        }
    }

    @Override
    public void createKlineViewIfNull(int kLineType) {
        // Applies the stored sub-view flag to a newly built K-line so it matches the toggle.
        super.createKlineViewIfNull(kLineType);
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

    @Override
    public void refreshBottomPanel() {
        // Sorts the right menu again after the base refresh.
        super.refreshBottomPanel();
        if (bottomRightMenuPanel != null) {
            bottomRightMenuPanel.initSort(getActivity());
        }
    }

    @Override
    public void switchOrientation() {
        // Closes the title's list switcher before the base class switches orientation.
        if (mLandscapeTitle != null) {
            mLandscapeTitle.setListSwitcherOpen(false);
        }
        super.switchOrientation();
    }
}
