/*
 * Builds the portrait detail screen for an index, wiring a header quote panel, a trend/K-line
 * area, a bottom button bar and a bottom-sheet "more" dialog. initFragmentView sets up the header
 * before the bottom bar, and the header's more-toggle opens the lazily built dialog. The dialog
 * holds a two-tab indicator whose selection calls switchBottomView, which lazily adds a rank list
 * view and asks mDataManager for that list. Replies arrive in onHQDataAllReturn and later quote
 * pushes in refreshOtherHQQuotationPush; both update the list only while mViewBottomType is 3 or
 * 4.
 */
package com.galrero.pbmobile.stockdetail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbNLZView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorData;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqmenu.PbMenuViewHolderGP;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.push.PbPushDataInput;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 描述：竖屏行情详情Fragment
 */

public class PbZhiShuPortDetailFragment extends PbHQDetailComFragment implements PbOnDrawerListener {

    public static final String TAG = "PbGeGuDetailPFragment";
    /**
     * Flipper inside the more dialog that hosts lzView; it stays null until initMoreDialog runs.
     */
    public ViewFlipper mFlipperNews;

    /**
     * Rank list view, created once on the first switchBottomView call and reused for both tab
     * types.
     */
    public PbNLZView lzView;
    public PbHqBottomMenuPanel mBottomMenuPanel;
    public View mBottomLayout;

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_zhishu_portrait;
    }

    @Override
    public void initFragmentData() {
        super.initFragmentData();
        Bundle bundle = getArguments();
        parseBundle(bundle);
    }

    @Override
    public void initFragmentView() {
        super.initFragmentView();
        // The header is initialised first because its more-click listener is what opens the
        // dialog, and the dialog's show and cancel callbacks report back to mHeadPanKou.
        initHeadPankou();
        initTrendViews();
        initTrendKlineRGLayout("ZS");
        initBottomLayout();
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public boolean hasWudang() {
        return false;
    }

    @Override
    public int getHistoryTrendViewId() {
        return R.id.ind_detail_qhxh_trend_history;
    }

    @Override
    public int getFragmentPagerId() {
        return 801306;
    }

    public String cycleType = "ZS";

    private void initBottomLayout() {
        mBottomLayout = mView.findViewById(R.id.ind_detail_bottom_relayout);

        mBottomMenuPanel = (PbHqBottomMenuPanel) mView.findViewById(R.id.bottom_menu_panel);
        // Caps the bar at five buttons, whatever number of menu ids remain after filtering.
        mBottomMenuPanel.setMaxBtn(5);

        mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        mBottomMenuPanel.setBottomCallback(new PbHqBottomMenuPanel.BottomPanelCallback() {
            @Override
            public void onBottomPanelClick(PbHqBottomBtnData bottomBtnData) {
                onBottomMenuClick(mBottomMenuPanel, bottomBtnData);
            }
        });
        // Registered after setData, so it applies to a panel already filled with buttons.
        registerBottomPanelChange();
    }

    public ViewGroup moreContainer;
    public PbHqIndicatorLayout mMingXiRGLayout;

    public Dialog moreDialog;

    /**
     * Creates the dialog only on the first request to show it; hiding cancels rather than
     * dismisses, so the cancel listener clears the header's more state.
     */
    private void setMoreDialogShown(boolean visible) {
        if (visible) {
            if (moreDialog == null) {
                initMoreDialog();
            }
            moreDialog.show();
        } else {
            if (moreDialog != null) {
                moreDialog.cancel();
            }
        }
    }

    private ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        List<String> ids = new ArrayList<>();
        ids.addAll(getCommonMenusIds());
        // Drops FUNC_MINGX from the common menu ids; a missing id leaves the list unchanged.
        ids.remove("FUNC_MINGX");
        ArrayList<PbHqBottomBtnData> buttons = PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(ids);
        return buttons;
    }

    /**
     * 初始化竖向查看更多列表
     */
    private void initMoreDialog() {
        // Without an activity no dialog is built, and moreDialog stays null.
        if (mActivity == null) {
            return;
        }
        moreDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.setCancelable(true);
        Window dialogWindow = moreDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        View rootView = View.inflate(mActivity, R.layout.pb_hq_detail_fragment_qihuo_portrait_more, null);
        dialogWindow.setContentView(rootView);
        // Sizes the sheet to the full width and to the screen height minus the header height and
        // the status bar, e.g. 2000 - 144 - 72 = 1784 px, cast to int after the subtraction.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (PbViewTools.getScreenSize(mActivity).heightPixels - mActivity.getResources().getDimension(R.dimen.pb_public_head_height) - SizeUtils.getStatusBarHeight(mActivity)));

        moreContainer = (ViewGroup) rootView.findViewById(R.id.pb_hq_detail_qhxh_more);
        // Must be assigned before initMingXiRGLayout below, because switchBottomView adds lzView
        // to this flipper.
        mFlipperNews = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);

        rootView.findViewById(R.id.pb_hq_detail_more_close).setOnClickListener(v -> {
            setMoreDialogShown(false);
        });

        // Show and cancel both notify the header, so isShowMore tracks whether the sheet is open.
        moreDialog.setOnShowListener(dialog -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(true);
            }
        });
        moreDialog.setOnCancelListener(dialog -> {
            if (mHeadPanKou != null) {
                mHeadPanKou.notifyShowMore(false);
            }
        });
        // Called last, once the flipper exists, so tab selection can place the rank view into it.
        initMingXiRGLayout(rootView, R.id.hq_detail_qhxh_news_indicator);
    }

    private void initTrendViews() {
        mDrawFrameLayout = (FrameLayout) mView.findViewById(R.id.pb_detail_trend_kline_framelayout);
        // Making the frame clickable and focusable lets it take touch and focus events itself.
        mDrawFrameLayout.setClickable(true);
        mDrawFrameLayout.setFocusable(true);
        mFlipper = (ViewFlipper) mView.findViewById(R.id.pb_detail_trend_kline_flipper);
    }

    private void initHeadPankou() {
        mHeadPanKou = (PbHqDetailHeadPanKou) mView.findViewById(R.id.ind_detail_middle_tvs);
        // The boolean from the header chooses showing (true) or cancelling (false) the dialog.
        mHeadPanKou.setMoreClickListener(aBoolean -> setMoreDialogShown(aBoolean));
        showHeadPankou();
    }

    /**
     * Values other than 3 or 4 still create lzView and update mViewBottomType, but send no
     * request.
     */
    private void switchBottomView(int type) {
        if (lzView == null) {
            lzView = new PbNLZView(mActivity, createLZDataInput());
            mFlipperNews.addView(lzView);
        }
        if (mViewBottomType != type) {
            mViewBottomType = type;
        }

        // 3: 领涨, 4: 领跌
        switch (type) {
            case 3:
                mDataManager.requestLingZhang();
                break;
            case 4:
                mDataManager.requestLingDie();
                break;
        }
    }

    /**
     * Each call reads the current codes and rows from mDataManager, so the view always sees the
     * latest top-rank data rather than a copy taken here.
     */
    public PbPushDataInput<PbTopRankData> createLZDataInput() {
        return new PbPushDataInput<PbTopRankData>() {
            @Override
            public List<PbCodeInfo> getContracts() {
                return mDataManager.getTopRankCodes();
            }

            @Override
            public List<PbTopRankData> getListDatas() {
                return mDataManager.getTopRankDatas();
            }
        };
    }

    private void refreshHeadPankouData() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setData(mDataManager.getPbOptionRecord(), null, mDataManager.getStockBaseInfo());
        }
    }

    @Override
    public void setFragmentData() {
        super.setFragmentData();
        // Only refreshes the header once a record and activity exist; the header receives null for
        // its second argument.
        if (mDataManager != null && mDataManager.getPbOptionRecord() != null && mActivity != null) {
            refreshHeadPankouData();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreContainer != null) {
            // The dialog content is rethemed only if the dialog has been built.
            PbViewTools.traversalViewTheme(moreContainer);
        }
        if (lzView != null) {
            lzView.onThemeChanged();
        }
    }

    @Override
    public boolean isContractChangeable() {
        // While the header reports the more sheet as open, contract switching is refused before
        // deferring to the parent rule.
        if (mHeadPanKou != null && mHeadPanKou.isShowMore()) {
            return false;
        }
        return super.isContractChangeable();
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        // The drawer menu holder is built once with the record current at that time;
        // updateStockData keeps it current afterwards.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGP(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    }

    @Override
    public void goMorePage() {
        setMoreDialogShown(true);
    }

    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {
        super.onHQDataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errorCode, isLastPack, size, jData);
        // Work is posted to mHandler so the parse and the view update run on the handler's thread,
        // after the parent has handled the same reply.
        mHandler.post(() -> {
            // Only replies whose owner matches one of the two rank request codes are handled here.
            if (owner == mDataManager.mReqCodeLinZhang || owner == mDataManager.mReqCodeLinDie) {
                if (lzView != null && (mViewBottomType == 3 || mViewBottomType == 4)) {
                    // The reply is parsed before subscribing, so the subscription and updateData
                    // both use the newly stored rank data.
                    mDataManager.onTopRankDataReturn(jData);
                    mDataManager.hqListLZLDSubscribe();
                    lzView.updateData(mDataManager.getTopRankDatas());
                }
            }
        });
    }

    @Override
    public void updateStockData(PbStockRecord stockData) {
        super.updateStockData(stockData);
        if(mMenuHolder!=null) {
            mMenuHolder.setStockRecord(mDataManager.getPbOptionRecord());
        }
    }

    @Override
    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> contracts) {
        // Pushes are forwarded to the rank view only while a rank tab (3 or 4) is the selected
        // bottom type.
        if (mViewBottomType == 3 || mViewBottomType == 4) {
            if (lzView != null) {
                lzView.onContractsPush(contracts);
            }
        }
    }

    /**
     * Wires the dialog's tab strip: two tabs keyed by view types 3 and 4, with labels in the same
     * order.
     */
    public void initMingXiRGLayout(View activityView, int rgMingXiID) {
        mMingXiRGLayout = (PbHqIndicatorLayout) activityView.findViewById(rgMingXiID);
        mMingXiRGLayout.setData(new PbHqIndicatorData() {

            @Override
            public ArrayList<Integer> initCommonTypes() {
                Integer[] array = new Integer[]{3, 4};
                return new ArrayList<>(Arrays.asList(array));
            }

            @Override
            public ArrayList<String> initCommonTypeNames() {
                // Names must stay index-aligned with the types from initCommonTypes: first for 3,
                // second for 4.
                String[] array = new String[]{getActivity().getString(R.string.IDS_LingZhang), getActivity().getString(R.string.IDS_LingDie)};
                return new ArrayList<>(Arrays.asList(array));
            }
        });
        // The listener is attached before the default and initial check so that it is already in
        // place when type 3 is selected.
        mMingXiRGLayout.setOnCheckedChangeListener(viewType -> switchBottomView(viewType));
        mMingXiRGLayout.setDefaultViewType(3);
        mMingXiRGLayout.setCheckedByViewType(3);
    }
}
