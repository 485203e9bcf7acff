/*
 * Drives the screen where a user builds or edits a cloud condition order for one contract, and
 * keeps the order model in step with each widget. initView sets the page ids, then loads the view
 * models and the model being edited, then builds the views, then registers LiveData observers.
 * Each control writes straight into the shared PbConditionTradeModel held by the PbEntrustSetting
 * of the fragment-scoped PbEditFragmentViewModel. The activity-scoped PbOrderActivityViewModel
 * holds the chosen stock record and future option. Quote pushes and JY data callbacks arrive
 * through the handler and PbJYDataHelper and refresh tips, prices and the header view. Submission
 * re-validates the model, fills derived fields, then opens the confirm activity.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbHQKeepFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbJYDataHelper;
import com.galrero.pbmobile.customui.PbScrollView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.settings.PbPresetZSZYSettingActivity;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.stockdetail.util.PbZJUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.trade.conditionalorder.model.PbEditFragmentViewModel;
import com.galrero.pbmobile.trade.conditionalorder.model.PbEntrustSetting;
import com.galrero.pbmobile.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.pbmobile.trade.conditionalorder.model.PbPriceMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.model.PbTriggerSetting;
import com.galrero.pbmobile.trade.conditionalorder.model.PbValueMenuItem;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbAdvSettingView;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCountKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionOptionText;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionToggle;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbEntrustView;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbHQSimpleView;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbPriceSelector;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbSelectionWindow;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbTriggerView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.model.PbCancelOrder;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbOffsetFlagType;
import com.galrero.uimanager.data.cloudtrade.model.PbPositionStop;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * Base edit page for condition orders; subclasses supply the trigger widget type T and override
 * hooks such as setTriggerView, onHQUpdated, onTargetHQUpdate, allowBiasSetting and
 * getPingEntrustTip. The base class leaves these hooks empty or at fixed defaults. It acts as its
 * own ReferenceHandlerInterface, so messages posted to mHandler come back to this fragment.
 */
public class PbOrderEditFragment<T extends PbTriggerView> extends PbHQKeepFragment implements ReferenceHandlerInterface {
    public final static String TAG = PbOrderEditFragment.class.getSimpleName();
    public View mView;
    public ReferencePbHandler mHandler;
    public PbSimpleHQDataManager mDataManager;
    /**
     * Plain main-thread handler given to the input-check text watchers. It is separate from
     * mHandler so onDestroyView can drop every pending input check at once with
     * removeCallbacksAndMessages(null).
     */
    public Handler inputCheckHandler;
    public PbOrderActivityViewModel activityModel;
    public PbEditFragmentViewModel editModel;
    public PbJYDataHelper jyDataHelper;
    /**
     * Popup and keyboard manager bound to the current mView. initFragmentView replaces it on every
     * rebuild, so any reference to an older instance points at popups of a discarded layout.
     */
    public PbOrderEditPopWindowManager windowManager;
    public FrameLayout pb_con_trigger_frame;
    public T triggerView;
    public PbEntrustView entrustView;
    public PbAdvSettingView advSettingView;
    public PbHQSimpleView mHqSimpleView;
    public ArrayList<String> commitAlerts = new ArrayList<>();//当前提交错误的alert
    /**
     * Measured height of the simple quote header, set from its onLayout callback. The scroll
     * listener does nothing while it is still 0, so the navigation bar cannot toggle before the
     * first layout pass.
     */
    public int mSimpleHqViewHeight;
    public boolean bModify; // 是否为修改模式

    public PbTextView important_notice;
    public PbTextView setting_commit_tv;

    // 利用lastShowFlag和thisShowFlag来处理导航条的显示和隐藏。
    public boolean lastShowFlag = false;
    /**
     * thisShowFlag is the state wanted for the current scroll offset and lastShowFlag is what the
     * activity was last told. The activity is called only when the two differ.
     */
    public boolean thisShowFlag = false;

    /**
     * Setup order matters. initPageID sets mOwner and mReceiver before the data manager uses them.
     * initFragmentData creates the model and jyDataHelper before the views read them.
     * registerObservers runs once the views exist, and the final requestBZJ relies on jyDataHelper
     * having been created in initFragmentData.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, R.layout.pb_con_order_setting_fragment, null);

        this.initPageID();
        this.initFragmentData();
        this.initFragmentView();
        this.registerObservers();
        this.jyDataHelper.requestBZJ();
        return mView;
    }

    /**
     * Uses one page id as owner, receiver and pager id, so quote and trade replies addressed to
     * this page carry that same value. mBaseHandler and mHandler are set to the same
     * ReferencePbHandler, so the base class and this class post to one queue.
     */
    private void initPageID() {
        this.mPagerId = 802316;
        this.mOwner = this.mPagerId;
        this.mReceiver = this.mPagerId;
        PbLog.d(TAG, "pageId:" + mPagerId);
        this.mBaseHandler = this.mHandler = new ReferencePbHandler(this);
        this.inputCheckHandler = new Handler();
    }

    /**
     * editModel is scoped to this fragment and activityModel to the hosting activity, so the
     * chosen stock and option are shared with the activity and survive a fragment rebuild. In
     * pingchang mode a missing option is derived from holdings; otherwise the option is cleared. A
     * model passed in the arguments switches on bModify even when it is null or has no id, but in
     * that case a fresh model is still built.
     */
    public void initFragmentData() {
        editModel = ViewModelProviders.of(this).get(PbEditFragmentViewModel.class);
        activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);

        if (this.isPingchang()) {
            getOptionFromStock();
        } else {
            activityModel.setFutureOption(null);
        }

        if (mDataManager == null) {
            mDataManager = (new PbSimpleHQDataManager());
        }
        // The data manager must know the owner and receiver before its option record is set and
        // before any subscription.
        mDataManager.initBeforeRequest(mOwner, mReceiver);
        mDataManager.setOptionRecord(getOptionStock());

        PbConditionTradeModel intentModel = null;
        if (getArguments() != null && getArguments().containsKey(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT)) {
            intentModel = (PbConditionTradeModel) getArguments().getSerializable(PbOrderEditActivity.INTENT_KEY_MODEL_TO_BE_EDIT);
            this.bModify = true;
        }
        // A model without an id is treated as new: createNewConditionModel builds defaults from
        // the current stock, option and condition type instead of reusing the passed object.
        if (intentModel == null || TextUtils.isEmpty(intentModel.id)) {
            createNewConditionModel(activityModel.getFutureOption(), activityModel.getConditionType());
        } else {
            getEntrustSetting().conditionModel = intentModel;
        }

        //如果当前是跟踪条件单，那么需要更新触发器设置
        getTrackingTarget();
        this.setJyDataHelper();
    }

    /**
     * Rebuilds every section from the current model. It runs at startup and again after each
     * contract or target change, so each init method must tolerate being called on views it
     * already configured.
     */
    public void initFragmentView() {
        initHqSimpleView();
        initTriggerView();
        initEntrustView();
        initAdvSettingView();
        initNotice();
        initReadyButton();
        updateHQView();

        this.windowManager = new PbOrderEditPopWindowManager(getContext(), mView);
    }
    /**
     * Only acts when no option is chosen yet. It merges holdings of the current contract by side.
     * Exactly one side present selects that side. Both sides, or neither, clear the option and
     * stock, so the user must pick a holding on the choose page. For example, a contract held both
     * long and short yields two non-null merges, and nothing is preselected.
     */
    public void getOptionFromStock(){
        if (activityModel.getFutureOption() == null) {
            PbCodeInfo codeInfo = getOptionStock().getCodeInfo();
            ArrayList<PbFutureOption> chicang = PbTradeUtils.getChiCangOfStock(codeInfo);
            PbFutureOption futureOptionBUY = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, chicang, true);
            PbFutureOption futureOptionSELL = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, chicang, false);

            if (futureOptionBUY != null && futureOptionSELL != null) {
                activityModel.setFutureOption(null);
                activityModel.setOptionStock(null);
            } else if (futureOptionBUY != null){
                activityModel.setFutureOption(futureOptionBUY);
            } else if (futureOptionSELL != null){
                activityModel.setFutureOption(futureOptionSELL);
            } else {
                PbLog.d(TAG, "请选择持仓合约!");
                activityModel.setFutureOption(null);
                activityModel.setOptionStock(null);
            }
        }
    }

    public void initHqSimpleView() {
        mHqSimpleView = mView.findViewById(R.id.pb_hq_simple_view);
        // Header callbacks. With no contract selected, a tap on the header opens the picker that
        // fits the mode (holdings for pingchang, search for kaicang) instead of the quote detail
        // page.
        mHqSimpleView.setOnEventCallBack(new PbHQSimpleView.OnEventCallBack() {
            @Override
            public void goToHQDetailCallBack() {
                if (getOptionStock() == null || TextUtils.isEmpty(getOptionStock().ContractID)) {
                    if (isPingchang()) {
                        gotoChooseChicangPage();
                    } else if (isKaicang()) {
                        gotoSearchContractPageForSimpleHqView();
                    }
                } else {
                    goToHQDetailPage();
                }
            }

            @Override
            public void goToSelectContractCallBack() {
                if (isPingchang()) {
                    gotoChooseChicangPage();
                } else if (isKaicang()) {
                    gotoSearchContractPageForSimpleHqView();
                }
            }

            @Override
            public boolean isModify() {
                return bModify;
            }

            @Override
            public void onLayout(boolean changed, int left, int top, int right, int bottom) {
                mSimpleHqViewHeight = bottom - top;
            }
        });

        PbScrollView scrollView = mView.findViewById(R.id.pb_contract_scroll_view);
        // Shows the activity navigation bar once the scroll passes the header height. Example:
        // with a header of 300 px, scrolling to y = 350 sets thisShowFlag true. If lastShowFlag
        // was false, updateConNavigation(true) is called once; further scrolling above 300 px
        // sends nothing more until y drops back to 300 or below.
        scrollView.setOnScrollchangedListener((x, y, oldX, oldY) -> {
            Activity activity = this.mActivity;
            if (activity instanceof PbOrderEditActivity) {
                PbOrderEditActivity mActivity = (PbOrderEditActivity) activity;
                if (mSimpleHqViewHeight > 0) {
                    if (y > mSimpleHqViewHeight) {
                        thisShowFlag = true;
                    } else {
                        thisShowFlag = false;
                    }
                    if (lastShowFlag != thisShowFlag) {
                        mActivity.updateConNavigation(thisShowFlag);
                        lastShowFlag = thisShowFlag;
                    }
                }
            }
        });
    }

    /**
     * Passes market, code and group flag of the current stock to the UI manager command 801001.
     * The caller must ensure the stock and ContractID are present, as goToHQDetailCallBack does.
     */
    private void goToHQDetailPage() {
        Intent intent = new Intent();
        intent.putExtra("market", getOptionStock().MarketID);
        intent.putExtra("code", getOptionStock().ContractID);
        intent.putExtra("groupflag", getOptionStock().GroupFlag);
        PbUICommand command = new PbUICommand(801001,
                getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void goToRiskPage() {
        Intent intent = new Intent();
        intent.putExtra("url", PbGlobalData.getInstance().getRiskUrl());
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, getActivity(), intent, false));
    }

    /**
     * Search launched from the header returns with request code 1341, handled by
     * processSearchResultForHqSimpleView, which replaces the main contract.
     */
    public void gotoSearchContractPageForSimpleHqView() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbStockSearchActivity.class);
        intent.putExtra("is_search_form_trade", true);
        intent.putExtra("is_search_form_yun_trade", true);
        intent.putExtra("IS_SEARCH_FOR_RETURN", true);
        startActivityForResult(intent, 1341);
    }

    /**
     * Search launched from the trigger view returns with request code 1340, handled by
     * processSearchTargetResult, which sets a tracking target rather than the main contract.
     */
    public void gotoSearchContractPageForTriggerView() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbStockSearchActivity.class);
        intent.putExtra("is_search_form_trade", false);
        intent.putExtra("is_search_form_yun_trade", true);
        intent.putExtra("IS_SEARCH_FOR_RETURN", true);
        startActivityForResult(intent, 1340);
    }

    /**
     * Removes any earlier trigger view before adding the new one, so a rebuild leaves exactly one
     * trigger widget in the frame.
     */
    public void initTriggerView() {
        pb_con_trigger_frame = mView.findViewById(R.id.pb_con_trigger_frame);
        pb_con_trigger_frame.removeAllViews();
        triggerView = createTriggerView();
        pb_con_trigger_frame.addView(triggerView);
        setTriggerView();
    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * Recolors the submit button from a silent validation pass. isModelProperlySet still clears
     * and refills commitAlerts here, so the alert list always reflects the latest check.
     */
    public void checkIsPreparedToSubmit() {
        if (setting_commit_tv != null) {
            if (isModelProperlySet(false)) {
                setting_commit_tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
                setting_commit_tv.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_21",
                        "c_22_3"));
            } else {
                setting_commit_tv.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
                setting_commit_tv.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_18",
                        "c_22_3"));
            }
        }
    }

    /**
     * The base version returns a plain PbTriggerView cast to T. A subclass that binds T to another
     * widget type must override this method, or the cast fails where the result is used as T.
     */
    public T createTriggerView() {
        return (T) (new PbTriggerView(getContext()));
    }

    public void setTriggerView() {
    }

    /**
     * Subscribes quotes for the tracking target only; with no target, or a target lacking
     * ContractID, an empty list is sent.
     */
    @Override
    public void requestSubscribeData() {
        if (mDataManager != null) {
            ArrayList<PbCodeInfo> codeInfos = new ArrayList<>();
            if (getTargetStock() != null && !TextUtils.isEmpty(getTargetStock().ContractID)) {
                codeInfos.add(getTargetStock().getCodeInfo());
            }
            mDataManager.hqListSubscribe(codeInfos);
        }
    }

    public boolean hasAdditionZS() {
        return true;
    }

    public boolean hasAdditionZY() {
        return true;
    }

    /**
     * The direction switch appears only in kaicang mode; index 0 means buy and 1 means sell,
     * matching conditionModel.isBuy(). A change updates the model first, then the price label and
     * any stop-loss and take-profit tips that depend on direction, and finally calls the
     * onEntrustDirectionChanged hook.
     */
    public void initEntrustView() {
        entrustView = mView.findViewById(R.id.pb_con_setting_entrust_view);
        if (getEntrustSetting().isKaiCang()) {
            entrustView.pb_con_entrust_direction.setVisibility(View.VISIBLE);
            entrustView.pb_con_entrust_direction.setSelection(getEntrustSetting().conditionModel.isBuy() ? 0 : 1);
            entrustView.pb_con_entrust_direction.setButtonText(getString(R.string.IDS_con_entrust_direction_buy_open),
                    getString(R.string.IDS_con_entrust_direction_sell_open));
            entrustView.pb_con_entrust_direction.setOnRadioButtonCheckedListener((selected) -> {
                // Ignores the tap when no contract or holding is chosen; isContractSelected shows
                // its own toast in that case.
                if (!isContractSelected()) {
                    return;
                }
                getEntrustSetting().conditionModel.setBuy(selected == 0 ? true : false);
                entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(), getEntrustSetting().getPriceHint());
                if (entrustView.pb_con_stop_loss_price_hint.getVisibility() == View.VISIBLE) {
                    entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                }
                if (entrustView.isStopLossSettingOpen()) {
                    entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
                }
                if (entrustView.isTakeProfitSettingOpen()) {
                    entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
                }
                onEntrustDirectionChanged(selected == 0 ? true : false);
            });
        } else {
            entrustView.pb_con_entrust_direction.setVisibility(View.GONE);
        }

        setEntrustView();
    }

    public void onEntrustDirectionChanged(boolean isBuy) {
    }

    /**
     * Stop-loss and take-profit sections are built only when the hooks allow them; both return
     * true in this class.
     */
    public void setEntrustView() {
        setEntrustPrice();
        setEntrustVolume();
        setTimeCondition();
        if (hasAdditionZS()) {
            setAdditionStopLossView();
        }
        if (hasAdditionZY()) {
            setAdditionTakeProfitView();
        }
        showPinJinFirst();
        setKeYongTip();
    }

    /**
     * Kaicang hides the close-today toggle and shows both addition sections. Pingcang hides both
     * addition sections, and shows the toggle only if the exchange supports it. The toggle maps
     * checked to CLOSE_PRIOR_TODAY and unchecked to CLOSE_AUTO on OffsetFlag. Its initial state is
     * read back from OffsetFlag.
     */
    public void showPinJinFirst() {
        if (getEntrustSetting().isKaiCang()) {
            entrustView.showPinJin(false);
            entrustView.pc_con_entrust_pinjin_first.setCheck(false);
            entrustView.showAdditionTakeProfit(true);
            entrustView.showAdditionStopLoss(true);
        } else if (getEntrustSetting().isPingCang()) {
            if (!isMarketSupportPinJin()) {
                entrustView.showPinJin(false);
            } else {
                entrustView.showPinJin(true);
                entrustView.pc_con_entrust_pinjin_first.setCheckedListener((checked) -> {
                    if (checked) {
                        getEntrustSetting().conditionModel.OffsetFlag = PbOffsetFlagType.CLOSE_PRIOR_TODAY;
                    } else {
                        getEntrustSetting().conditionModel.OffsetFlag = PbOffsetFlagType.CLOSE_AUTO;
                    }
                });
                boolean closePriorToday = getEntrustSetting().conditionModel.OffsetFlag
                        .equals(PbOffsetFlagType.CLOSE_PRIOR_TODAY);
                entrustView.pc_con_entrust_pinjin_first.setCheck(closePriorToday);
            }
            entrustView.showAdditionTakeProfit(false);
            entrustView.showAdditionStopLoss(false);
        }
    }

    public void initAdvSettingView() {
        advSettingView = mView.findViewById(R.id.pb_con_setting_adv_view);
        if (isShowAdvSetting()) {
            setAdvView();
        } else {
            advSettingView.setVisibility(View.GONE);
        }
    }

    public boolean isShowAdvSetting() {
        return true;
    }

    /**
     * Colors and makes clickable the risk-disclosure phrase inside the notice text.
     * LinkMovementMethod is required for the click span to receive taps.
     */
    public void initNotice() {
        important_notice = mView.findViewById(R.id.pb_con_important_notice_tv2);
        String sourceString = getConditionSetting();
        SpannableString spannableString = new SpannableString(sourceString);
        PbViewTools.addColorSpan(spannableString, "《风险揭示》", "c_21_6");
        PbViewTools.addClickSpan(spannableString, "《风险揭示》", view ->
                goToRiskPage());
        important_notice.setMovementMethod(LinkMovementMethod.getInstance());
        important_notice.setText(spannableString);
    }

    public void initReadyButton() {
        setting_commit_tv = mView.findViewById(R.id.pb_con_setting_commit_tv);
        setting_commit_tv.setOnClickListener((v) -> {
            // Passing true reruns the checks; the first failed one is shown as a toast.
            // checkModelIntegrity then fills derived fields and shows its own dialogs before the
            // confirm page opens.
            if (!isModelProperlySet(true)) {
                showUserAlert(true);
                return;
            }
            if (checkModelIntegrity()) {
                PbOrderConfirmActivity.startActivityForResult(getActivity(), getEntrustSetting().conditionModel, bModify,
                        PbOrderConfirmActivity.SUBMIT_REQ_CODE);
            }
        });
        checkIsPreparedToSubmit();
    }

    /**
     * Mode checks read the id of the activity's entry entity, so they change only when the
     * activity swaps that entity.
     */
    public boolean isKaicang() {
        return PbConditionOrderUtils.isKaiCang(activityModel.getConEntryEntity().getId());
    }

    public boolean isPingchang() {
        return PbConditionOrderUtils.isPingCang(activityModel.getConEntryEntity().getId());
    }

    public void gotoChooseChicangPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PbConditionchicangActivity.class);
        startActivityForResult(intent, 1522);
    }

    private PbConEntryEntity getEntryEntity() {
        return activityModel.getConEntryEntity();
    }

    /**
     * Request codes must match the ones used when starting each picker. Results other than
     * RESULT_OK are ignored, and unknown codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1340) {
            if (resultCode == Activity.RESULT_OK) {
                PbStockSearchDataItem pbStockSearchDataItem = (PbStockSearchDataItem) data.getSerializableExtra("search_result_item");
                processSearchTargetResult(pbStockSearchDataItem);
            }
        } else if (requestCode == 1341) {
            if (resultCode == Activity.RESULT_OK) {
                PbStockSearchDataItem pbStockSearchDataItem = (PbStockSearchDataItem) data.getSerializableExtra("search_result_item");
                processSearchResultForHqSimpleView(pbStockSearchDataItem);
            }
        } else if (requestCode == 1522) {
            if (resultCode == Activity.RESULT_OK) {
                //选择持仓合约
                PbFutureOption futureOption = (PbFutureOption) data.getSerializableExtra("RETURN_CHOOSEN");
                processChicangSelection(futureOption);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Converts the chosen holding to a stock record and re-merges the holding for that stock on
     * the same side (getMMBZ). The whole page is then rebuilt through resetContract. If no record
     * can be made, stock and option are cleared and the page is still rebuilt in its empty state.
     */
    private void processChicangSelection(PbFutureOption option) {
        if (option != null) {
            activityModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);

            PbStockRecord record = PbTradeUtils.getStockFromFutureOption(option);
            if (record != null) {
                activityModel.setOptionStock(record);
                mDataManager.setOptionRecord(record);
                PbFutureOption futureOption = PbTradeUtils.getMergedFutureOptionOfStock(
                        record.getCodeInfo(), option.getMMBZ());
                activityModel.setFutureOption(futureOption);
                resetContract();
            } else {
                activityModel.setOptionStock(null);
                mDataManager.setOptionRecord(null);
                activityModel.setFutureOption(null);
                resetContract();
            }
        }
    }

    private void processSearchResultForHqSimpleView(PbStockSearchDataItem pbStockSearchDataItem) {
        activityModel.setOptionStock(pbStockSearchDataItem.market, pbStockSearchDataItem.code);
        mDataManager.setOptionRecord(getOptionStock());
        resetContract();
    }

    /**
     * Rejects a target equal to the main contract with a toast. A target equal to the current
     * first target changes nothing. Any other result rebuilds the model around the new target.
     */
    public void processSearchTargetResult(PbStockSearchDataItem item) {
        if (mDataManager.isCurrentContract(item.market, item.code)) {
            String text = "跟踪目标不能与主标的重复!";
            PbSingleToast.makeText(getContext(), text, 1).showInCenter();
            return;
        }
        if (getEntrustSetting().conditionModel.targets != null && getEntrustSetting().conditionModel.targets.size() > 0) {
            PbCodeInfo codeInfo = getEntrustSetting().conditionModel.targets.get(0);
            if (codeInfo.MarketID == item.market && codeInfo.ContractID.equals(item.code)) {
                //没变
                return;
            }
        }
        PbCodeInfo codeInfo = null;
        if (item != null) {
            codeInfo = new PbCodeInfo();
            codeInfo.ContractID = item.code;
            codeInfo.MarketID = item.market;
            codeInfo.GroupOffset = item.groupOffset;
            codeInfo.ContractName = item.name;
        }
        resetTarget(codeInfo);
    }

    /**
     * Switching contract discards every edit: a new model is built from defaults, all views are
     * rebuilt, quotes are resubscribed and the margin figure is requested again.
     */
    private void resetContract() {
        this.createNewConditionModel(activityModel.getFutureOption(), activityModel.getConditionType());
        this.initFragmentView();
        this.requestSubscribeData();
        this.jyDataHelper.requestBZJ();
    }

    /**
     * Builds a fresh model but carries the old id over, so an order under edit keeps its identity
     * while its target changes. The targets list is created if absent and then holds only the new
     * target. The new trigger setting is pushed before the views are rebuilt.
     */
    private void resetTarget(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        String id = "";
        if (!TextUtils.isEmpty(getEntrustSetting().conditionModel.id)) {
            id = getEntrustSetting().conditionModel.id;
        }
        this.createNewConditionModel(activityModel.getFutureOption(), activityModel.getConditionType());
        getEntrustSetting().conditionModel.id = id;

        PbTriggerSetting triggerSetting = new PbTriggerSetting(codeInfo);
        if (getEntrustSetting().conditionModel.targets == null) {
            getEntrustSetting().conditionModel.targets = new ArrayList<>();
        }
        getEntrustSetting().conditionModel.targets.clear();
        getEntrustSetting().conditionModel.targets.add(codeInfo);
        setNewTriggers(triggerSetting);

        initFragmentView();
        requestSubscribeData();
        this.jyDataHelper.requestBZJ();
    }

    /**
     * Pingchang needs a chosen holding; other modes need a stock with a ContractID. Returns false
     * after showing a toast, so callers can simply return.
     */
    public boolean isContractSelected() {
        if (isPingchang()) {
            if (activityModel.getFutureOption() == null) {
                PbSingleToast.makeText(getContext(), "请选择一个持仓!", 1).showInCenter();
                return false;
            }
        } else {
            if (TextUtils.isEmpty(activityModel.getOptionStock().ContractID)) {
                PbSingleToast.makeText(getContext(), "请选择一个合约!", 1).showInCenter();
                return false;
            }
        }
        return true;
    }

    /**
     * Fills exchangeCode and contractCode from the current stock the first time they are empty,
     * then asks PbTradeData whether that exchange supports the close-today choice.
     */
    private boolean isMarketSupportPinJin() {
        PbConditionTradeModel model = getEntrustSetting().conditionModel;
        if (TextUtils.isEmpty(model.exchangeCode) && getOptionStock() != null) {
            model.exchangeCode = PbTradeUtils.getTradeMarketCode(getOptionStock());
            model.contractCode = PbTradeUtils.getTradeStockCode(getOptionStock());
        }
        return PbTradeData.IsTradeMarketSupportPingJin(model.exchangeCode);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    /**
     * Runs the checks on the handler thread, since they touch views. The main contract and the
     * tracking target are matched separately, so one push can refresh both.
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (mDataManager != null && mHandler != null) {
            if (codeList != null) {
                PbLog.d("PbSimpleHQDataManager", "onHQQuotationPushResult. codeInfos:" + codeList.toString());
            }
            mHandler.post(() -> {
                if (mDataManager.isCurrentContract(codeList)) {
                    updateStockWhenHQPush();
                }
                if (PbSimpleHQDataManager.isCurrentContract(getTargetStock(), codeList)) {
                    updateTargetStockWhenHQPush();
                }
            });
        }
    }

    /**
     * Only function number 103 replies refresh the main stock; the superclass still sees every
     * reply first.
     */
    @Override
    public void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo,
                                  long errorCode, int isLastPack, int size, JSONObject jData) {
        super.onHQDataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errorCode, isLastPack, size, jData);
        mHandler.post(() -> {
            if (functionNo == 103) {
                PbLog.d(TAG, "onHQDataAllReturn. reqNO:" + requestNo + " funcNO:" + functionNo);
                updateStockWhenHQPush();
            }
        });
    }

    /**
     * The view model and the hook are updated only when the data manager reports that its record
     * changed. Setting the option stock also fires the observer that refreshes the header and
     * margin request.
     */
    private void updateStockWhenHQPush() {
        if (mDataManager.updateStockWhenPush()) {
            activityModel.setOptionStock(mDataManager.getPbOptionRecord());
            onHQUpdated();
        }
    }

    public void onHQUpdated() {
    }

    public void updateHQView() {
        mHqSimpleView.updateData(getOptionStock(), activityModel.getFutureOption(), getEntryEntity());
    }

    public void onTargetHQUpdate() {
    }

    private void updateTargetStockWhenHQPush() {
        getTriggerSetting().updateTargetStock();
        onTargetHQUpdate();
    }

    /**
     * For an order that already has tracking targets, publishes a trigger setting for the first
     * target so the trigger view is built around it.
     */
    private void getTrackingTarget() {
        if (getEntrustSetting().conditionModel.targets != null && getEntrustSetting().conditionModel.targets.size() > 0) {
            PbCodeInfo codeInfo = getEntrustSetting().conditionModel.targets.get(0);
            PbTriggerSetting triggerSetting = new PbTriggerSetting(codeInfo);
            setNewTriggers(triggerSetting);
        }
    }

    private void setNewTriggers(PbTriggerSetting triggerSetting) {
        editModel.setNewTriggers(triggerSetting);
    }

    /**
     * The trigger observer rebuilds the trigger view on each new setting. The stock observer
     * refreshes the header, requests the margin figure again and updates the navigation data.
     * Observers are tied to this fragment's lifecycle and removed in onDestroyView.
     */
    public void registerObservers() {
        editModel.getTriggersLive().observe(this, new Observer<PbTriggerSetting>() {
            @Override
            public void onChanged(@Nullable PbTriggerSetting triggerSetting) {
                PbLog.d(TAG, "on new trigger:" + triggerSetting.toString());
                setTriggerView();
            }
        });
        editModel.getEntrustLive().observe(this, new Observer<PbEntrustSetting>() {
            @Override
            public void onChanged(@Nullable PbEntrustSetting entrustSetting) {
                PbLog.d(TAG, "on new entrust:" + entrustSetting.toString());
            }
        });
        activityModel.getOptionStockLive().observe(this, new Observer<PbStockRecord>() {
            @Override
            public void onChanged(@Nullable PbStockRecord stockRecord) {
                updateHQView();
                if (jyDataHelper != null) {
                    jyDataHelper.requestBZJ();
                }
                updateNavigation();
            }
        });
    }

    public void removeObservers() {
        editModel.getTriggersLive().removeObservers(this);
        editModel.getEntrustLive().removeObservers(this);
        activityModel.getOptionStockLive().removeObservers(this);
    }

    /**
     * Only module 90002 replies and pushes are forwarded to jyDataHelper; everything else is
     * dropped.
     */
    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (moduleId == 90002) {
            jyDataHelper.onJYDataReturn(reqNo, functionNo, jData);
        }
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
        if (moduleId == 90002) {
            jyDataHelper.onJYDataPush(reqNo, functionNo, jData);
        }
    }

    /**
     * Resubscribes on every resume, so target quotes restart after the page returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestSubscribeData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (windowManager != null) {
            windowManager.hideCurrentWindow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (inputCheckHandler != null) {
            inputCheckHandler.removeCallbacksAndMessages(null);
        }
        removeObservers();
    }

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return mDataManager;
    }

    /**
     * Returns an empty string unless in pingchang mode with a holding that reports an available
     * count. Callers that parse it with PbSTD.StringToInt therefore get that parser's result for
     * an empty string.
     */
    public String getKeYongNum() {
        String kytext = "";
        if (isPingchang() && activityModel.getFutureOption() != null &&
                activityModel.getFutureOption().getKyNum() != null) {
            kytext = activityModel.getFutureOption().getKyNum().toString();
        }
        return kytext;
    }

    public int getMSSL(){
        PbFutureOption futureOption = activityModel.getFutureOption();
        if(futureOption != null){
            return futureOption.getMSSL();
        }
        return 0;
    }

    /**
     * Shows the current price type and wires its menu. A custom price type also gets an editable
     * selector through showCustomEntrustPrice.
     */
    public void setEntrustPrice() {
        entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(), getEntrustSetting().getPriceHint());
        entrustView.pb_con_entrust_price.setOptionClickListener((v) -> {
            if (!isContractSelected()) {
                return;
            }
            showPriceSelectionWindow();
        });
        showCustomEntrustPrice();//非自定义 不需要特别init 写入limitPrice 的值
    }

    /**
     * In custom mode, edits are formatted to the stock's PriceDecimal and stored in limitPrice; an
     * emptied field stores an empty string. When limitPrice is empty and a latest price exists, it
     * is seeded with that price. For example, a latest price of 3521.0 with PriceDecimal 1 is
     * stored as 3521.0 in text form. Non-custom types drop the selector.
     */
    public void showCustomEntrustPrice() {
        if (getEntrustSetting().conditionModel.isCustomPrice()) {
            entrustView.pb_con_entrust_price.setSelectorMode(true);
            monitorPriceChange(getOptionStock(), entrustView.pb_con_entrust_price, getEntrustPriceInitializer(), new PriceChangeListener() {
                @Override
                public void onValueChanged(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        float temp = PbSTD.StringToValue(value);
                        getEntrustSetting().conditionModel.limitPrice = priceFormatter(temp, getOptionStock());
                    } else {
                        getEntrustSetting().conditionModel.limitPrice = "";
                    }
                    checkIsPreparedToSubmit();
                }
            });
            float init = getInitCustomPrice();
            if (TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice) && init != 0) {
                getEntrustSetting().conditionModel.limitPrice = priceFormatter(init, getOptionStock());
            }
        } else {
            entrustView.pb_con_entrust_price.setSelectorMode(false);
            entrustView.pb_con_entrust_price.setSelector(null, null);
        }
    }

    public float getInitCustomPrice() {
        return getNewHQPrice(getOptionStock());
    }

    /**
     * Refreshes the record from cached quote data, then reads price field number 5. A null stock
     * yields 0, which callers treat as no price.
     */
    public float getNewHQPrice(PbStockRecord stock) {
        if (stock != null) {
            PbHQDataManager.getInstance().getHQData(stock, stock.MarketID, stock.ContractID, stock.GroupFlag);
            return PbViewTools.getPriceByFieldNo(5, stock);
        }
        return 0;
    }

    public String getNewHQPriceString(PbStockRecord stock) {
        if (stock != null) {
            PbHQDataManager.getInstance().getHQData(stock, stock.MarketID, stock.ContractID, stock.GroupFlag);
        }
        return PbViewTools.getStringByFieldID(stock, 5);
    }

    /**
     * Volume input is whole numbers from 0 up to Integer.MAX_VALUE in steps of 1, with no
     * decimals. The selector counts as set only when the model already holds a positive volume.
     * Touching it opens the count keyboard showing the available count.
     */
    public void setEntrustVolume() {
        IPStepMove step = new IPStepMove() {
            @Override
            public float getMax() {
                return Integer.MAX_VALUE;
            }

            @Override
            public float getMin() {
                return 0;
            }

            @Override
            public float getMoveStep() {
                return 1;
            }

            @Override
            public int getDotLen() {
                return 0;
            }

            @Override
            public void onValueChanged(String value) {
                int count = PbSTD.StringToInt(value);
                onEntrustVolumeChanged(count);
            }
        };

        boolean bHasVol = getEntrustSetting().conditionModel.volume > 0;
        entrustView.pb_con_entrust_count.setSelector(bHasVol, new PbPriceSelector.IPSelector() {
                    @Override
                    public String formatter(float value) {
                        return String.valueOf((int) value);
                    }

                    @Override
                    public float getInitValue() {
                        return getEntrustSetting().conditionModel.volume;
                    }

                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }

                    @Override
                    public void onSelectorTouched(View view, MotionEvent event) {
                        PbConditionCountKeyBoard.IPCountKeyData data = new PbConditionCountKeyBoard.IPCountKeyData() {
                            @Override
                            public TextView getCountEdit() {
                                return entrustView.pb_con_entrust_count.getSelectorView();
                            }

                            @Override
                            public String getKeYongStr() {
                                return getKeYongNum();
                            }

                            @Override
                            public void onCountUpdated(int count) {
                                onEntrustVolumeChanged(count);
                            }
                        };
                        showCountKeyboard((EditText) view, true, data);
                    }
                },
                step);
    }

    /**
     * Single path for volume changes from both the stepper and the keyboard. It stores the value,
     * then refreshes the fund tip, the available-count display and the submit button.
     */
    public void onEntrustVolumeChanged(int count) {
        getEntrustSetting().conditionModel.volume = count;
        setEntrustTip();
        setKeYongTip();
        checkIsPreparedToSubmit();
    }

    /**
     * Kaicang shows the fund and margin tip. Pingcang shows getPingEntrustTip unless the order
     * tracks a target, in which case the tip is hidden.
     */
    public void setEntrustTip() {
        if (entrustView != null) {
            if (getEntrustSetting().isKaiCang()) {
                entrustView.showFundTip(getOpenEntrustTip());
            } else if (getEntrustSetting().isPingCang()) {
                if (getTriggerSetting().isTracking) {
                    entrustView.showFundTip(null);
                } else {
                    entrustView.showFundTip(getPingEntrustTip());
                }
            }
        }
    }

    public void resetEntrustTip() {
        entrustView.showFundTip(null);
    }

    private void updateZJ() {
        setEntrustTip();
    }

    /**
     * Returns null when the volume is 0 or less, which hides the tip. Otherwise it returns the
     * available funds, when known, plus the margin estimate margin-per-lot times volume when the
     * margin is positive. Example: a margin of 1200 with volume 3 gives 3600 yuan.
     */
    public CharSequence getOpenEntrustTip() {
        StringBuilder stringBuilder = new StringBuilder();
        int bzj = jyDataHelper.getBZJ();
        int volume = getEntrustSetting().conditionModel.volume;
        if (volume > 0) {
            String kyZJ = PbZJUtils.getKYString();
            if (!TextUtils.isEmpty(kyZJ)) {
                stringBuilder.append(String.format("可用资金 %s", kyZJ));
            }

            if (bzj > 0) {
                stringBuilder.append(" ");
                stringBuilder.append(String.format("约占用保证金 %d 元", bzj * volume));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    public CharSequence getPingEntrustTip() {
        return null;
    }

    /**
     * Re-merges the held option for the current stock on the same side, so available counts follow
     * position updates. The available-count display is then refreshed.
     */
    private void updatePosition() {
        if (getOptionStock() != null) {
            PbCodeInfo codeInfo = getOptionStock().getCodeInfo();
            PbFutureOption futureOption = activityModel.getFutureOption();
            if (futureOption != null) {
                futureOption = PbTradeUtils.getMergedFutureOptionOfStock(codeInfo, futureOption.getMMBZ());
                activityModel.setFutureOption(futureOption);
            }
        }
        setKeYongTip();
    }

    public void setKeYongTip() {
        showKeYongBubble();
        showKeYongInCountKeyBoard();
    }

    //显示“可平xxx手”气泡
    private void showKeYongBubble() {
        if (getEntrustSetting().isPingCang() && activityModel.getFutureOption() != null) {
            int keYongNum = PbSTD.StringToInt(getKeYongNum());
            if (getEntrustSetting().conditionModel.volume >= keYongNum) {
                entrustView.setKeYongText(String.format("可平%d手", keYongNum));
                return;
            }
        }
        entrustView.setKeYongText(null);
    }

    //数字键盘显示时更新可用数量
    private void showKeYongInCountKeyBoard() {
        if (windowManager != null) {
            PopupWindow countKeyBoardWindow = windowManager.countKeyBoardWindow;
            if (countKeyBoardWindow != null && countKeyBoardWindow.isShowing()) {
                windowManager.countKeyBoardWindow.showKeYongNum(getKeYongNum());
            }
        }
    }

    public void setTimeCondition() {
        entrustView.pb_con_entrust_valid_time.setOptionText(getEntrustSetting().conditionModel.getValidTimeShowStr());
        entrustView.pb_con_entrust_valid_time.setOptionClickListener((v) -> {
            if (!isContractSelected()) {
                return;
            }
            showTimeConditionSelectionWindow();
        });
    }

    /**
     * The toggle refuses to change without a contract. Its initial state comes from the model only
     * when a position-stop object exists. Choosing another strategy re-initialises the stop values
     * for that strategy and refreshes the price text, hint and tip; choosing the same one changes
     * nothing. The later setup lines read getPositionStop directly, so they need that object to
     * exist.
     */
    public void setAdditionStopLossView() {
        entrustView.pc_con_addition_stop_loss.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }

                    @Override
                    public void onCheck(boolean checked) {
                        onStopLossOpen(checked);
                        checkIsPreparedToSubmit();
                    }
                });
        if (getPositionStop() != null) {
            boolean bStopLoss = getEntrustSetting().conditionModel.isAbsoluteStopLoss();
            entrustView.pc_con_addition_stop_loss.setCheck(bStopLoss);
            onStopLossOpen(bStopLoss);
        }
        entrustView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
        entrustView.pb_con_entrust_stop_loss_strategy.setOptionClickListener((v) -> {
            showAdditionStopLossStrategyWindow((item) -> {
                boolean isChanged = getPositionStop().stopLossPriceStrategy != ((PbValueMenuItem) item).value;
                if (isChanged) {
                    getPositionStop().stopLossPriceStrategy = ((PbValueMenuItem) item).value;
                    getPositionStop().initStopLossStrategy(getPositionStop().stopLossPriceStrategy);
                    entrustView.pb_con_entrust_stop_loss_strategy.setOptionText(getEntrustSetting().getStopLossStrategyText(getPositionStop()));
                    entrustView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
                    entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
                    entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
                }
                checkIsPreparedToSubmit();
            });
        });

        entrustView.pb_con_stop_loss_price_editor.setText(getEntrustSetting().getStopLossPriceText(getPositionStop()));
        entrustView.pb_con_stop_loss_price_hint.setText(getEntrustSetting().getStopLossCheckPriceHintFromStrategy(getPositionStop()));
        setStopLossPriceEditorTouchListener(entrustView.pb_con_stop_loss_price_editor, new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {
                setStopLossPrice(PbSTD.StringToValue(value));
                checkIsPreparedToSubmit();
            }
        });
        entrustView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
        entrustView.pb_con_stop_loss_price_type.setOnClickListener((v) -> {
            showStopLossOrderPriceTypeWindow((item) -> {
                String priceType = ((PbPriceMenuItem) item).priceType;
                getPositionStop().setStopLossPriceTypeWithOffset(priceType);
                entrustView.pb_con_stop_loss_price_type.setText(getPositionStop().getStopLossPriceTypeShowName());
            });
        });
    }

    public float getOptionMinPriceStep(){
        return getStockMinPriceStep(getOptionStock());
    }

    public float getStockMinPriceStep(PbStockRecord record) {
        return jyDataHelper.getMinPriceStep(record);
    }

    /**
     * Creates the preset position-stop object when missing, before setting its flag, so the flag
     * has an object to land on. The bottom tip appears only while the section is open.
     */
    private void onStopLossOpen(boolean open) {
        entrustView.showStopLossDetail(open);
        getEntrustSetting().initPresetPositionStopIfNull(bModify);
        getPositionStop().AbsoluteStopLoss = open;
        if (open) {
            entrustView.showStopLossBottomTip(getEntrustSetting().getStopLossBottomTip(getPositionStop()));
        } else {
            entrustView.showStopLossBottomTip(null);
        }
    }

    /**
     * Mirrors the stop-loss wiring for take profit, using the take-profit strategy, price type and
     * editor fields of the same position-stop object.
     */
    public void setAdditionTakeProfitView() {
        entrustView.pc_con_addition_take_profit.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }

                    @Override
                    public void onCheck(boolean checked) {
                        onTakeProfitOpen(checked);
                        checkIsPreparedToSubmit();
                    }
                });
        if (getPositionStop() != null) {
            boolean bStopProfit = getEntrustSetting().conditionModel.isAbsoluteStopProfit();
            entrustView.pc_con_addition_take_profit.setCheck(bStopProfit);
            onTakeProfitOpen(bStopProfit);
        }
        entrustView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
        entrustView.pb_con_entrust_take_profit_strategy.setOptionClickListener((v) -> {
            showAdditionTakeProfitStrategyWindow((item) -> {
                boolean isChanged = getPositionStop().takeProfitPriceStrategy != ((PbValueMenuItem) item).value;
                if (isChanged) {
                    getPositionStop().takeProfitPriceStrategy = ((PbValueMenuItem) item).value;
                    getPositionStop().initStopProfitStrategy(getPositionStop().takeProfitPriceStrategy);
                    entrustView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
                    entrustView.pb_con_entrust_take_profit_strategy.setOptionText(getEntrustSetting().getTakeProfitStrategyText(getPositionStop()));
                    entrustView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
                    entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
                }
                checkIsPreparedToSubmit();
            });
        });

        entrustView.pb_con_take_profit_price_editor.setText(getEntrustSetting().getTakeProfitPriceText(getPositionStop()));
        entrustView.pb_con_take_profit_price_hint.setText(getEntrustSetting().getTakeProfitCheckPriceHintFromStrategy(getPositionStop()));
        setTakeProfitPriceEditorTouchListener(entrustView.pb_con_take_profit_price_editor, new PriceChangeListener() {
            @Override
            public void onValueChanged(String value) {
                setTakeProfitPrice(PbSTD.StringToValue(value));
                checkIsPreparedToSubmit();
            }
        });
        entrustView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
        entrustView.pb_con_take_profit_price_type.setOnClickListener((v) -> {
            showTakeProfitPriceTypeWindow((item) -> {
                String priceType = ((PbPriceMenuItem) item).priceType;
                getPositionStop().setStopProfitPriceTypeWithOffset(priceType);
                entrustView.pb_con_take_profit_price_type.setText(getPositionStop().getStopProfitPriceTypeShowName());
            });
        });
    }

    private void onTakeProfitOpen(boolean open) {
        getEntrustSetting().initPresetPositionStopIfNull(bModify);
        entrustView.showTakeProfitDetail(open);
        getPositionStop().AbsoluteStopProfit = open;
        if (open) {
            entrustView.showTakeProfitBottomTip(getEntrustSetting().getTakeProfitBottomTip(getPositionStop()));
        } else {
            entrustView.showTakeProfitBottomTip(null);
        }
    }

    /**
     * Strategy 1 stores an absolute stop price. Strategy 0 stores a spread. Strategy 2 stores a
     * spread and fixes FlowPrice to the contract's minimum price step. Any other strategy value
     * leaves the object unchanged.
     */
    private void setStopLossPrice(float vol) {
        if (getPositionStop().stopLossPriceStrategy == 1) {
            getPositionStop().StopLossPrice = vol;
        } else if (getPositionStop().stopLossPriceStrategy == 0) {
            getPositionStop().StopLossSpread = vol;
        } else if (getPositionStop().stopLossPriceStrategy == 2) {
            getPositionStop().FlowPrice = getOptionMinPriceStep();//锁死为合约最小变动价位
            getPositionStop().StopLossSpread = vol;
        }
    }

    /**
     * Take profit supports only strategy 1 (absolute price) and strategy 0 (spread); other values
     * are ignored.
     */
    private void setTakeProfitPrice(float vol) {
        if (getPositionStop().takeProfitPriceStrategy == 1) {
            getPositionStop().StopProfitPrice = vol;
        } else if (getPositionStop().takeProfitPriceStrategy == 0) {
            getPositionStop().StopProfitSpread = vol;
        }
    }

    public void setMonitorValue(String value) {
        getEntrustSetting().conditionModel.value = value;
        checkIsPreparedToSubmit();
    }

    /**
     * Blocks the system keyboard by setting the input type to none, then shows the custom price
     * keyboard and scrolls the field clear of it. The count keyboard variant below follows the
     * same steps.
     */
    public void showPriceKeyBoard(EditText editText, PbConditionPriceKeyBoard.IPViewControl priceControl,
                                     IPStepMove step) {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setHorizontallyScrolling(false);//允许换行
        editText.setMaxLines(2);
        windowManager.hideSoftInputMethod(editText, getActivity());/*隐藏软键盘*/
        windowManager.showPriceKeyboard(priceControl, step);
        scrollViewAboveKeyBoard(editText, windowManager.getPriceKeyBoardHeight());
    }

    public void showCountKeyboard(EditText editText, boolean showKeYong, PbConditionCountKeyBoard.IPCountKeyData countControl) {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setHorizontallyScrolling(false);//允许换行
        editText.setMaxLines(2);
        windowManager.hideSoftInputMethod(editText, getActivity());/*隐藏软键盘*/
        windowManager.showCountKeyboard(countControl, showKeYong);
        scrollViewAboveKeyBoard(editText, windowManager.getCountKeyBoardHeight());
    }

    /**
     * Scrolls only by the part of the field the keyboard would cover. Example: screen height 2000,
     * field top at 1500 and field height 100 leave 400 px below the field. A 600 px keyboard then
     * scrolls the view up by 200 px.
     */
    private void scrollViewAboveKeyBoard(View v, int keyBoardHeight) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        System.out.println("getLocationInWindow:" + location[0] + "," + location[1]);
        PbScrollView scrollView = mView.findViewById(R.id.pb_contract_scroll_view);
        int screenHeight = PbViewTools.getScreenSize(this.getContext()).heightPixels;
        int deltaY = screenHeight - location[1] - v.getMeasuredHeight();
        if (deltaY < keyBoardHeight) {
            int pixelsToScroll = keyBoardHeight - deltaY;
            scrollView.smoothScrollBy(0, pixelsToScroll);
        }
    }

    public void hideSoftInputMethod(EditText edit) {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }

    public PbEntrustSetting getEntrustSetting() {
        return editModel.getEntrustSetting();
    }

    /**
     * Builds default order settings from the current stock, the given option (which may be null)
     * and the condition type.
     */
    public void createNewConditionModel(PbFutureOption futureOption, int conditionChoiced) {
        getEntrustSetting().initNewConditionSetting(getOptionStock(), futureOption, conditionChoiced);
    }

    /**
     * The bias section exists only when allowBiasSetting allows it, which it never does in this
     * class. The delay toggle starts checked only when the stored counter exceeds the default;
     * unchecking resets it to the default. Unchecking auto cancel also unchecks reorder. Checking
     * reorder turns auto cancel on and copies its timeout into the reorder settings. The section
     * collapses when nothing is enabled.
     */
    private void setAdvView() {
        if (allowBiasSetting()) {
            setBiasInput(advSettingView.pb_con_bias_setting_editor,
                    new BiasTextWatcher(inputCheckHandler, advSettingView.pb_con_bias_setting_editor));
            advSettingView.showBiasView(true);
            advSettingView.pc_con_entrust_bias_setting.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                        @Override
                        public boolean isEnable() {
                            return isContractSelected();
                        }

                        @Override
                        public void onCheck(boolean checked) {
                            advSettingView.pb_adv_bias_setting_inner_ll.setVisibility(checked ? View.VISIBLE : View.GONE);
                            float bias = 0;
                            if (checked) {
                                String temp = advSettingView.pb_con_bias_setting_editor.getText().toString();
                                bias = PbSTD.StringToValue(temp);
                            }
                            setLimitRange(bias);
                            setBiasSettingTip(bias);
                        }
                    });
            // A stored limitRange above 0 restores the bias toggle and its text; 0 or less leaves
            // the toggle off.
            float limitRange = getEntrustSetting().conditionModel.limitRange;
            if (limitRange > 0) {
                advSettingView.pc_con_entrust_bias_setting.setCheck(true);
                advSettingView.pb_con_bias_setting_editor.setText(String.valueOf(limitRange));
            } else {
                advSettingView.pc_con_entrust_bias_setting.setCheck(false);
            }
        } else {
            advSettingView.pc_con_entrust_bias_setting.setCheck(false);
            advSettingView.showBiasView(false);
        }
        advSettingView.setExpandListener((expand) -> {
            if (!allowBiasSetting()) {
                advSettingView.pc_con_entrust_bias_setting.setCheck(false);
                advSettingView.showBiasView(false);
            }
        });
        setCounterInput(advSettingView.pb_con_delay_setting_editor,
                new counterTextWatcher(inputCheckHandler, advSettingView.pb_con_delay_setting_editor));
        advSettingView.pc_con_entrust_delay_setting.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }

                    @Override
                    public void onCheck(boolean checked) {
                        advSettingView.pb_adv_delay_setting_inner_ll.setVisibility(checked ? View.VISIBLE : View.GONE);
                        if (checked) {
                            String temp = advSettingView.pb_con_delay_setting_editor.getText().toString();
                            setDelayCounter(PbSTD.StringToInt(temp));
                        } else {
                            setDelayCounter(PbConditionOrderUtils.getDefaultCounter());
                        }
                    }
                });
        int delayCounter = getDelayCounter();
        if (delayCounter > PbConditionOrderUtils.getDefaultCounter()) {
            advSettingView.pc_con_entrust_delay_setting.setCheck(true);
            advSettingView.pb_con_delay_setting_editor.setText(String.valueOf(delayCounter));
        } else {
            advSettingView.pc_con_entrust_delay_setting.setCheck(false);
        }
        setCounterInput(advSettingView.pb_con_cancel_timeout_editor,
                new CancelTimeoutTextWatcher(inputCheckHandler, advSettingView.pb_con_cancel_timeout_editor));
        advSettingView.pc_con_entrust_auto_cancel.setCheckedListener(new PbConditionToggle.ToggleCheckedListener() {
                    @Override
                    public boolean isEnable() {
                        return isContractSelected();
                    }

                    @Override
                    public void onCheck(boolean checked) {
                        advSettingView.pb_adv_auto_cancel_inner_ll.setVisibility(checked ? View.VISIBLE : View.GONE);
                        getEntrustSetting().conditionModel.cancelOrderEnable = checked;
                        if (checked) {
                            String temp = advSettingView.pb_con_cancel_timeout_editor.getText().toString();
                            setCancelTimeOut(PbSTD.StringToInt(temp));
                        }
                        if (!checked) {
                            advSettingView.pc_con_entrust_reorder.setCheck(false);
                        }
                    }
                });
        // Auto cancel is restored as checked only when a positive timeout exists and
        // cancelOrderEnable is set; the timeout text is restored whenever it is positive.
        int cancelTimeout = getCancelTimeout();
        if (cancelTimeout > 0) {
            advSettingView.pc_con_entrust_auto_cancel.setCheck(getEntrustSetting().conditionModel.cancelOrderEnable);
            advSettingView.pb_con_cancel_timeout_editor.setText(String.valueOf(cancelTimeout));
        } else {
            advSettingView.pc_con_entrust_auto_cancel.setCheck(false);
        }

        advSettingView.pc_con_entrust_reorder.setCheckedListener((checked) -> {
            advSettingView.pb_adv_reorder_inner_ll.setVisibility(checked ? View.VISIBLE : View.GONE);
            getEntrustSetting().conditionModel.reorderEnable = checked;
            if (checked) {
                advSettingView.pc_con_entrust_auto_cancel.setCheck(checked);
                getEntrustSetting().conditionModel.reorder.setTimeOut(getEntrustSetting().conditionModel.cancelOrder.getSecond());
            }
        });
        advSettingView.pb_con_entrust_reorder_price.setOptionClickListener(new PbConditionOptionText.OptionClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContractSelected()) {
                    return;
                }
                showReorderPriceTypeWindow();
            }
        });
        advSettingView.pc_con_entrust_reorder.setCheck(getEntrustSetting().conditionModel.reorderEnable);
        advSettingView.pb_con_entrust_reorder_price.setOption(getEntrustSetting().conditionModel.getReorderPriceTypeShowName(),
                getEntrustSetting().conditionModel.getReorderPriceHint(), false);
        if (advSettingView.isAllClose()) { //所有都没开启 则关闭高级设置
            advSettingView.setExpand(false);
        }
    }

    public boolean allowBiasSetting() {
        return false;
    }

    /**
     * Each input watcher keeps the cursor at the end and toasts on bad input. An out-of-range
     * value clears the field, and the value parsed from what remains is then pushed into the
     * model. Bias allows 0.01 to 99.99 with two decimals, the delay counter 2 to 20, and the
     * cancel timeout 1 to 1200.
     */
    public class BiasTextWatcher extends InputCheckTextWatch {

        public BiasTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable editable) {
            Editable inputVal = editText.getText();
            int selEndIndex = inputVal.length();
            editText.setSelection(selEndIndex);

            if (reserveTwoDots(editable)) {
                String text = "保留两位小数!";
                PbSingleToast.makeText(getContext(), text, 1).showInCenter();
            }

            if (isOutOfRange(0.01f, 99.99f, editable)) {
                String text = "超出填写范围(0.01~99.99)，请重新输入!";
                PbSingleToast.makeText(getContext(), text, 1).showInCenter();
                editText.setText("");
            }

            float value = PbSTD.StringToValue(editText.getText().toString());
            onBiasChanged(value);
        }
    }

    public class counterTextWatcher extends InputCheckTextWatch {

        public int minCounter = 2;
        public int maxCounter = 20;

        public counterTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable editable) {
            Editable inputVal = editText.getText();
            int selEndIndex = inputVal.length();
            editText.setSelection(selEndIndex);

            if (isOutOfRange(minCounter, maxCounter, editable)) {
                String text = "超出填写范围(" + minCounter + "~" + maxCounter + ")，请重新输入!";
                PbSingleToast.makeText(getContext(), text, 1).showInCenter();
                editText.setText("");
            }

            int value = PbSTD.StringToInt(editText.getText().toString());
            onCounterChanged(value);
        }
    }

    public class CancelTimeoutTextWatcher extends InputCheckTextWatch {

        public int minTimeout = 1;
        public int maxTimeout = 1200;

        public CancelTimeoutTextWatcher(Handler handler, EditText editText) {
            super(handler, editText);
        }

        @Override
        public void checkInput(Editable editable) {
            Editable inputVal = editText.getText();
            int selEndIndex = inputVal.length();
            editText.setSelection(selEndIndex);

            if (isOutOfRange(minTimeout, maxTimeout, editable)) {
                String text = "超出填写范围(" + minTimeout + "~" + maxTimeout + ")，请重新输入!";
                PbSingleToast.makeText(getContext(), text, 1).showInCenter();
                editText.setText("");
            }

            int value = PbSTD.StringToInt(editText.getText().toString());
            setCancelTimeOut(value);
        }
    }

    /**
     * Negative timeouts are stored as 0, and a missing cancel object is created first. While
     * reorder is enabled, its timeout is kept equal to the cancel timeout.
     */
    public void setCancelTimeOut(int vol) {
        PbLog.d(TAG, " set time out:" + vol);
        if (vol < 0) {
            vol = 0;
        }
        if (getEntrustSetting().conditionModel.cancelOrder == null) {
            getEntrustSetting().conditionModel.cancelOrder = new PbCancelOrder();
        }
        getEntrustSetting().conditionModel.cancelOrder.setTimeOut(vol);
        if (getEntrustSetting().conditionModel.reorderEnable) {
            getEntrustSetting().conditionModel.reorder.setTimeOut(vol);
        }
    }

    private void onBiasChanged(float value) {
        setLimitRange(value);
        setBiasSettingTip(value);
    }

    private void onCounterChanged(int value) {
        setDelayCounter(value);
    }

    /**
     * Negative ranges are stored as 0, and 0 is also what an unchecked bias toggle sets.
     */
    public void setLimitRange(float value) {
        if (value < 0) {
            value = 0;
        }
        getEntrustSetting().conditionModel.limitRange = value;
        PbLog.d(TAG, " setLimitRange:" + value);
    }

    public String priceFormatter(float v, PbStockRecord stock) {
        return PbViewTools.getStringByFloatPrice(v, stock.PriceDecimal);
    }

    public String priceFormatter(float v, int reserveDot) {
        return PbViewTools.getStringByFloatPrice(v, reserveDot);
    }

    /**
     * Consumes every touch while no contract is chosen, so the field cannot be edited. On
     * ACTION_UP it shows the count keyboard, which writes the picked count back into the field and
     * so triggers the watcher. Returning false otherwise lets the EditText keep its normal touch
     * handling.
     */
    private void setCounterInput(EditText editText, TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setOnTouchListener((v, event) -> {
            if (TextUtils.isEmpty(getOptionStock().ContractID)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.setInputType(InputType.TYPE_NULL);
                editText.setHorizontallyScrolling(false);//允许换行
                editText.setMaxLines(1);
                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) getContext());
                showCountKeyboard(editText, false, new PbConditionCountKeyBoard.IPCountKeyData() {
                    @Override
                    public TextView getCountEdit() {
                        return editText;
                    }

                    @Override
                    public String getKeYongStr() {
                        return null;
                    }

                    @Override
                    public void onCountUpdated(int count) {
                        editText.setText(String.valueOf(count));
                    }
                });
            }
            return false;
        });
    }

    /**
     * Same touch handling as setCounterInput, but it opens the price keyboard without a sign key
     * and writes the typed text straight into the field.
     */
    private void setBiasInput(EditText editText, TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        editText.setOnTouchListener((v, event) -> {
            if (TextUtils.isEmpty(getOptionStock().ContractID)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.setInputType(InputType.TYPE_NULL);
                editText.setHorizontallyScrolling(false);//允许换行
                editText.setMaxLines(1);
                PbTradeDetailUtils.hideSoftInputMethod(editText, (Activity) getContext());
                showPriceKeyBoard(editText, new PbConditionPriceKeyBoard.IPViewControl() {
                    @Override
                    public TextView getPriceEdit() {
                        return editText;
                    }

                    @Override
                    public boolean showSign() {
                        return false;
                    }
                }, new IPStepMove() {
                    @Override
                    public float getMax() {
                        return 0;
                    }

                    @Override
                    public float getMin() {
                        return 0;
                    }

                    @Override
                    public float getMoveStep() {
                        return 0;
                    }

                    @Override
                    public int getDotLen() {
                        return 0;
                    }

                    @Override
                    public void onValueChanged(String value) {
                        editText.setText(value);
                    }
                });
            }
            return false;
        });
    }

    private boolean isOutOfRange(float min, float max, Editable editable) {
        return PbViewTools.isOutOfRange(min, max, editable);
    }

    private boolean isOutOfRange(int min, int max, Editable editable) {
        return PbViewTools.isOutOfRange(min, max, editable);
    }

    private boolean reserveTwoDots(Editable editable) {
        return PbViewTools.reserveDots(editable, 2);
    }

    //默认触发类型为最新价
    public String getDefaultTriggerType() {
        return "最新价";
    }

    /**
     * Hidden when the bias or the monitor value is 0. Otherwise it shows the band
     * value×(100−bias)/100 to value×(100+bias)/100, formatted with the target stock's decimals
     * when tracking and the main stock's otherwise. Example: a monitor value of 200 with a bias of
     * 5 shows 190 to 210.
     */
    public void setBiasSettingTip(float bias) {
        if (advSettingView.pb_con_bias_tip == null) {
            return;
        }

        if (bias == 0) {
            advSettingView.pb_con_bias_tip.setText("");
            advSettingView.pb_con_bias_tip.setVisibility(View.GONE);
            return;
        }

        float limitPriceValue = PbSTD.StringToValue(getEntrustSetting().conditionModel.value);
        if (limitPriceValue == 0) {
            advSettingView.pb_con_bias_tip.setText("");
            advSettingView.pb_con_bias_tip.setVisibility(View.GONE);
            return;
        }
        float startBias = (100 - bias) * limitPriceValue / 100;
        float endBias = (100 + bias) * limitPriceValue / 100;
        String startStr;
        String endStr;
        if (getTriggerSetting().isTracking) {
            startStr = priceFormatter(startBias, getTargetStock());
            endStr = priceFormatter(endBias, getTargetStock());
        } else {
            startStr = priceFormatter(startBias, getOptionStock());
            endStr = priceFormatter(endBias, getOptionStock());
        }
        String tip = String.format("按当前监控价计算，触发价区间控制在 %s - %s", startStr, endStr);
        advSettingView.pb_con_bias_tip.setText(tip);
        advSettingView.pb_con_bias_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Pushes new navigation data to the activity only while the bar is shown, since a hidden bar
     * shows nothing to update.
     */
    private void updateNavigation() {
        Activity activity = this.mActivity;
        if (activity instanceof PbOrderEditActivity && thisShowFlag) {
            PbOrderEditActivity mActivity = (PbOrderEditActivity) activity;
            mActivity.updateConNavigationData();
        }
    }

    /**
     * Connects the helper to this page. Margin and fund updates refresh the entrust tip, and
     * position updates re-merge the holding. The helper reads the current stock and the page's
     * owner and receiver ids each time it asks.
     */
    public void setJyDataHelper() {
        this.jyDataHelper = new PbJYDataHelper(new PbJYDataHelper.JYInfoUpdate() {
            @Override
            public void onBZJUpdate() {
                setEntrustTip();
            }

            @Override
            public void onPositionUpdate() {
                updatePosition();
            }

            @Override
            public void onZJUpdate() {
                updateZJ();
            }

            @Override
            public void onKMSLUpdate() {
                updateKMSL();
            }
        }, new PbJYDataHelper.JYInput() {
            @Override
            public PbStockRecord getStock() {
                return getOptionStock();
            }

            @Override
            public int getOwner() {
                return mOwner;
            }

            @Override
            public int getReceiver() {
                return mReceiver;
            }
        });
    }

    private void updateKMSL(){
    }

    /**
     * Uses the non-short-circuit & so every check runs and every failing one adds its alert. The
     * button color and the first toast therefore come from one pass. Alerts are queued in the
     * order custom price, volume, position stops, auto cancel, reorder. Example: an empty custom
     * price and a volume of 0 queue two alerts, and the toast shows the custom-price one.
     */
    public boolean isModelProperlySet(boolean showAlert) {
        commitAlerts.clear();
        boolean res = true;

        if (getEntrustSetting().conditionModel.isCustomPrice()) {
            boolean customProperSet = isCustomPriceProperSet();
            res = res & customProperSet;
            String alert = "请输入自定义价格!";
            addUserAlert(alert, !customProperSet);
        }

        boolean isVolumeSet = getEntrustSetting().conditionModel.volume > 0;
        res = res & isVolumeSet;
        String alert = "请输入委托数量!";
        addUserAlert(alert, !isVolumeSet);

        boolean isPositionStopSet = true;
        if (hasAdditionZS() || hasAdditionZY()) {
            isPositionStopSet = this.isPositionStopProperlySet();
            res = res & isPositionStopSet;
        }

        boolean isCancelOrderSet = true;
        isCancelOrderSet = isCancelOrderProperSet();
        res = res & isCancelOrderSet;
        alert = "请输入自动撤单时间!";
        addUserAlert(alert, !isCancelOrderSet);

        boolean isReOrderSet = true;
        isReOrderSet = isReOrderProperSet();
        res = res & isReOrderSet;
        alert = "自动追单时间设置错误!";
        addUserAlert(alert, !isReOrderSet);

        return res;
    }

    private boolean isCustomPriceProperSet() {
        return !TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice);
    }

    /**
     * Returns at the first missing stop value, so at most one stop alert is queued. Stop loss is
     * checked before take profit. Strategies 0 and 2 both need a non-zero spread, and strategy 1
     * needs a non-zero price.
     */
    public boolean isPositionStopProperlySet() {
        String alert;
        if (getPositionStop().AbsoluteStopLoss) {
            if (getPositionStop().stopLossPriceStrategy == 1 && getPositionStop().StopLossPrice == 0) {
                alert = "请输入止损价格!";
                addUserAlert(alert, true);
                return false;
            } else if (getPositionStop().stopLossPriceStrategy == 2 || getPositionStop().stopLossPriceStrategy == 0) {
                if (getPositionStop().StopLossSpread == 0) {
                    alert = "请输入止损价差!";
                    addUserAlert(alert, true);
                    return false;
                }
            }
        }

        if (getPositionStop().AbsoluteStopProfit) {
            if (getPositionStop().takeProfitPriceStrategy == 1 && getPositionStop().StopProfitPrice == 0) {
                alert = "请输入止盈价格!";
                addUserAlert(alert, true);
                return false;
            } else if (getPositionStop().takeProfitPriceStrategy == 0 && getPositionStop().StopProfitSpread == 0) {
                alert = "请输入止盈价差!";
                addUserAlert(alert, true);
                return false;
            }
        }
        return true;
    }

    /**
     * The selector starts as set when limitPrice already holds text, or when the order is not
     * tracking and the monitor value is non-zero. Its start value prefers the stored limitPrice
     * and otherwise uses the latest price.
     */
    private PriceInitializer getEntrustPriceInitializer() {
        PriceInitializer priceInitializer = new PriceInitializer() {
            @Override
            public boolean initSetting() {
                if (!TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice)){
                    return true;
                } else {
                    return !getTriggerSetting().isTracking && PbSTD.StringToValue(getEntrustSetting().conditionModel.value) != 0;
                }
            }

            @Override
            public float getInit() {
                String limitPrice = getEntrustSetting().conditionModel.limitPrice;
                if (!TextUtils.isEmpty(limitPrice)) {
                    return PbSTD.StringToValue(limitPrice);
                } else {
                    return getInitCustomPrice();
                }
            }

            @Override
            public float getMin() {
                return PbConditionOrderUtils.getMinInputValue();
            }
        };
        return priceInitializer;
    }

    /**
     * Auto cancel and reorder pass when disabled. When enabled, each needs its settings object and
     * that object's own completeness check.
     */
    private boolean isCancelOrderProperSet() {
        if (getEntrustSetting().conditionModel.cancelOrderEnable) {
            if (getEntrustSetting().conditionModel.cancelOrder == null ||
                    !getEntrustSetting().conditionModel.cancelOrder.isCancelOrderSet()) {
                return false;
            }
        }
        return true;
    }

    private boolean isReOrderProperSet(){
        if (getEntrustSetting().conditionModel.reorderEnable) {
            if (getEntrustSetting().conditionModel.reorder == null ||
                    !getEntrustSetting().conditionModel.reorder.isReOrderSet()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds a price selector to a stock. The step is the stock's minimum price tick from
     * jyDataHelper, decimals come from PriceDecimal (0 with no stock), and the lower bound comes
     * from the initializer. The keyboard shows a sign key only when that bound is negative.
     */
    public void monitorPriceChange(PbStockRecord stock, PbPriceSelector selectView, @NonNull PriceInitializer initializer,
                                      PriceChangeListener priceChangeListener) {
        IPStepMove ipStepMove = new IPStepMove() {
            @Override
            public float getMin() {
                return initializer.getMin();
            }

            @Override
            public float getMoveStep() {
                return getStockMinPriceStep(stock);
            }

            @Override
            public int getDotLen() {
                return stock != null ? stock.PriceDecimal : 0;
            }

            @Override
            public void onValueChanged(String value) {
                priceChangeListener.onValueChanged(value);
            }
        };

        selectView.setSelector(initializer.initSetting(), new PbPriceSelector.IPSelector() {

            @Override
            public float getInitValue() {
                return initializer.getInit();
            }

            @Override
            public String formatter(float value) {
                return priceFormatter(value, stock);
            }

            @Override
            public boolean isEnable() {
                return isContractSelected();
            }

            @Override
            public void onSelectorTouched(View view, MotionEvent event) {
                showPriceKeyBoard(selectView.getSelectorView(), new PbConditionPriceKeyBoard.IPViewControl() {
                    @Override
                    public TextView getPriceEdit() {
                        return selectView.getSelectorView();
                    }

                    @Override
                    public boolean showSign() {
                        return ipStepMove.getMin() < 0;
                    }
                }, ipStepMove);
            }
        }, ipStepMove);
    }

    /**
     * The spread and flow strategies allow 0 and hide the sign key. An absolute stop price uses
     * the shared minimum input value and shows the sign key. Steps and decimals follow the main
     * stock. The take-profit listener below applies the same rules, but only for its spread
     * strategy.
     */
    public void setStopLossPriceEditorTouchListener(PbEditText stopLossPriceEditor, PriceChangeListener priceChangeListener) {
        stopLossPriceEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbOrderEditFragment.this.showPriceKeyBoard(stopLossPriceEditor, new PbConditionPriceKeyBoard.IPViewControl() {
                                @Override
                                public TextView getPriceEdit() {
                                    return stopLossPriceEditor;
                                }

                                @Override
                                public boolean showSign() {
                                    return !getPositionStop().isStopLossSpread() && !getPositionStop().isStopLossFlow();
                                }
                            },
                            new IPStepMove() {
                                @Override
                                public float getMin() {
                                    return getPositionStop().isStopLossSpread() || getPositionStop().isStopLossFlow() ? 0 :
                                            PbConditionOrderUtils.getMinInputValue();
                                }

                                @Override
                                public float getMoveStep() {
                                    return PbOrderEditFragment.this.getStockMinPriceStep(getOptionStock());
                                }

                                @Override
                                public int getDotLen() {
                                    return getOptionStock() != null ? getOptionStock().PriceDecimal : 0;
                                }

                                @Override
                                public void onValueChanged(String value) {
                                    if (priceChangeListener != null) {
                                        priceChangeListener.onValueChanged(value);
                                    }
                                }
                            });
                }

                return false;
            }
        });
    }

    public void setTakeProfitPriceEditorTouchListener(PbEditText takProfitPriceEditor, PriceChangeListener priceChangeListener) {
        takProfitPriceEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PbOrderEditFragment.this.showPriceKeyBoard(takProfitPriceEditor, new PbConditionPriceKeyBoard.IPViewControl() {
                                @Override
                                public TextView getPriceEdit() {
                                    return takProfitPriceEditor;
                                }

                                @Override
                                public boolean showSign() {
                                    return !getPositionStop().isTakeProfitSpread();
                                }
                            },
                            new IPStepMove() {
                                @Override
                                public float getMin() {
                                    return getPositionStop().isTakeProfitSpread() ? 0 :
                                            PbConditionOrderUtils.getMinInputValue();
                                }

                                @Override
                                public float getMoveStep() {
                                    return PbOrderEditFragment.this.getStockMinPriceStep(getOptionStock());
                                }

                                @Override
                                public int getDotLen() {
                                    return getOptionStock() != null ? getOptionStock().PriceDecimal : 0;
                                }

                                @Override
                                public void onValueChanged(String value) {
                                    if (priceChangeListener != null) {
                                        priceChangeListener.onValueChanged(value);
                                    }
                                }
                            });
                }

                return false;
            }
        });
    }

    /**
     * Picking a price type clears limitPrice. showCustomEntrustPrice then reseeds it from the
     * latest price when the new type is custom, so a custom price left from the old type is not
     * carried over.
     */
    public void showPriceSelectionWindow() {
        windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getEntrustPriceMenuItems(),
                getEntrustSetting().conditionModel.getLimitPriceTypeWithOffset(),
                (item) -> {
                    getEntrustSetting().conditionModel.setLimitPriceTypeWithOffset(((PbPriceMenuItem) item).priceType);
                    getEntrustSetting().conditionModel.limitPrice = "";
                    entrustView.pb_con_entrust_price.setOption(getEntrustSetting().getPriceShowName(),
                            getEntrustSetting().getPriceHint());
                    showCustomEntrustPrice();
                    checkIsPreparedToSubmit();
                });
    }

    /**
     * The stop and take-profit menus open only when a position-stop object exists; otherwise the
     * tap does nothing.
     */
    public void showAdditionStopLossStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        if (getPositionStop() != null) {
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getAdditionStopLossPriceMenus(),
                    getPositionStop().stopLossPriceStrategy,
                    listener);
        }
    }

    public void showAdditionTakeProfitStrategyWindow(PbSelectionWindow.MenuClickListener listener) {
        if (getPositionStop() != null) {
            windowManager.showSelectionWindow("", PbConditionOrderUtils.getAdditionTakeProfitMenus(),
                    getPositionStop().takeProfitPriceStrategy,
                    listener);
        }
    }

    public void showStopLossOrderPriceTypeWindow(PbSelectionWindow.MenuClickListener listener) {
        if (getPositionStop() != null) {
            windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getStopLossPriceTypeMenuItems(),
                    getPositionStop().getStopLossPriceTypeWithOffset(),
                    listener);
        }
    }

    public void showTakeProfitPriceTypeWindow(PbSelectionWindow.MenuClickListener listener) {
        if (getPositionStop() != null) {
            windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getTakeProfitPriceTypeMenuItems(),
                    getPositionStop().getStopProfitPriceTypeWithOffset(),
                    listener);
        }
    }

    public void showReorderPriceTypeWindow() {
        windowManager.showPriceTypeSelectionWindow(PbConditionOrderUtils.getReorderPriceMenuItems(),
                getEntrustSetting().conditionModel.getReorderLimitPriceTypeWithOffset(),
                (item) -> {
                    getEntrustSetting().conditionModel.setReorderLimitTypeWithOffset(((PbPriceMenuItem) item).priceType);
                    advSettingView.pb_con_entrust_reorder_price.setOption(getEntrustSetting().conditionModel.getReorderPriceTypeShowName(),
                            getEntrustSetting().conditionModel.getReorderPriceHint(),
                            false);
                });
    }

    /**
     * Stores the chosen menu value as timeCondition and refreshes the displayed text from the
     * model.
     */
    public void showTimeConditionSelectionWindow() {
        windowManager.showSelectionWindow("", PbConditionOrderUtils.getValidTimeMenuItems(),
                getEntrustSetting().conditionModel.timeCondition,
                (item) -> {
                    getEntrustSetting().conditionModel.timeCondition = ((PbValueMenuItem) item).value;
                    entrustView.pb_con_entrust_valid_time.setOptionText(getEntrustSetting().conditionModel.getValidTimeShowStr());
                });
    }

    /**
     * Condition type 6 keeps its counter in the retrace object, which is created on demand; every
     * other type uses conditionModel.counter. setDelayCounter follows the same split.
     */
    public int getDelayCounter() {
        if (getEntrustSetting().conditionModel.conditionChoiced == 6) {
            createRetraceIfEmpty();
            return getEntrustSetting().conditionModel.retrace.checkCounter;
        } else {
            return getEntrustSetting().conditionModel.counter;
        }
    }

    /**
     * Values below the default counter are raised to the default, so an emptied or zero field
     * still stores a valid counter.
     */
    public void setDelayCounter(int vol) {
        if (vol < PbConditionOrderUtils.getDefaultCounter()) {
            vol = PbConditionOrderUtils.getDefaultCounter();
        }
        PbLog.d(TAG, " set counter:" + vol);
        if (getEntrustSetting().conditionModel.conditionChoiced == 6) {
            createRetraceIfEmpty();
            getEntrustSetting().conditionModel.retrace.checkCounter = vol;
        } else {
            getEntrustSetting().conditionModel.counter = vol;
        }
    }

    public void createRetraceIfEmpty() {
        getEntrustSetting().initRetraceIfNull();
    }

    public PbTriggerSetting getTriggerSetting() {
        return editModel.getTriggerSetting();
    }

    /**
     * Creates the cancel-order object when missing, so callers can always read a timeout.
     */
    public int getCancelTimeout() {
        if (getEntrustSetting().conditionModel.cancelOrder == null) {
            getEntrustSetting().conditionModel.cancelOrder = new PbCancelOrder();
        }
        return getEntrustSetting().conditionModel.cancelOrder.getSecond();
    }

    public PbStockRecord getTargetStock() {
        return getTriggerSetting().targetStock;
    }

    /**
     * For stocks that PbDataTools.isStockQH accepts, the exchange contract id is added in brackets
     * after the name. Example: name X with exchange id Y gives X(Y).
     */
    public String getTargetShowName() {
        PbStockRecord targetStock = getTargetStock();
        if (PbDataTools.isStockQH(targetStock.MarketID, targetStock.GroupFlag)) {
            return targetStock.ContractName + "(" + targetStock.ExchContractID + ")";
        }
        return targetStock.ContractName;
    }

    public PbStockRecord getOptionStock() {
        return activityModel.getOptionStock();
    }

    public PbPositionStop getPositionStop() {
        return getEntrustSetting().conditionModel.positionStop;
    }

    /**
     * Prefers the original average price when it parses to non-zero, and otherwise falls back to
     * the plain average price. Returns an empty string when no holding is chosen.
     */
    public String getOptionAverageString(){
        String priceValue = "";
        PbFutureOption futureOption = activityModel.getFutureOption();
        if (futureOption != null){
            double dOriginPriceValue = PbSTD.StringToDouble(futureOption.getOriginalAveragePrice().toString());
            double dPriceValue = PbSTD.StringToDouble(futureOption.getAveragePrice().toString());
            if (dOriginPriceValue != 0){
                priceValue = futureOption.getOriginalAveragePrice().toString();
            }else {
                priceValue = futureOption.getAveragePrice().toString();
            }
        }
        return priceValue;
    }


    /**
     * Numeric form of the same choice. It returns the original average when non-zero, else the
     * plain average, and 0 with no holding.
     */
    public double getOptionAveragePrice(){
        double dOriginPriceValue = 0;
        PbFutureOption futureOption = activityModel.getFutureOption();
        if (futureOption != null){
            dOriginPriceValue = PbSTD.StringToDouble(futureOption.getOriginalAveragePrice().toString());
            double dPriceValue = PbSTD.StringToDouble(futureOption.getAveragePrice().toString());
            if (dOriginPriceValue != 0){
                String priceValue = futureOption.getOriginalAveragePrice().toString();
            }else {
                dOriginPriceValue = dPriceValue;
                String priceValue = futureOption.getAveragePrice().toString();
            }
        }
        return dOriginPriceValue;
    }

    public float getOptionAverageValue(){
        return PbSTD.StringToValue(getOptionAverageString());
    }

    public interface PriceChangeListener {
        void onValueChanged(String value);
    }

    public interface PriceInitializer {
        boolean initSetting();

        float getInit();

        float getMin();
    }

    /**
     * Queues the alert only when the condition holds; the list is created if it has been set to
     * null.
     */
    public void addUserAlert(String alert, boolean condition) {
        if (condition) {
            if (commitAlerts == null) {
                commitAlerts = new ArrayList<>();
            }
            commitAlerts.add(alert);
        }
    }

    /**
     * Toasts only the first queued alert, then clears the list either way.
     */
    public void showUserAlert(boolean isToast) {
        if (commitAlerts != null && commitAlerts.size() > 0) {
            if (isToast) {
                String alert = commitAlerts.get(0);
                PbSingleToast.makeText(getActivity(), alert, 1).showInCenter();
            }
            commitAlerts.clear();
        }

    }

    /**
     * Republishes the current settings objects, so observers react even though only their fields
     * changed.
     */
    public void updateTriggers() {
        editModel.setNewTriggers(editModel.getTriggerSetting());
    }

    public void updateEntrust() {
        editModel.setNewEntrust(editModel.getEntrustSetting());
    }

    /**
     * Final preparation before the confirm page. It drops targets when not tracking and resets
     * unopened stops. The preset base price type is taken from preferences only for new orders. It
     * then rejects a missing custom price or volume and resolves the trade contract codes, failing
     * if none exist. Finally it fills bind id, version, trade date, tick size, expiry, default
     * trigger type and name. Each rejection shows a dialog and returns false.
     */
    public boolean checkModelIntegrity() {
        PbConditionTradeModel model = getEntrustSetting().conditionModel;
        /**
         * 削除跟踪目标
         */
        if (!getTriggerSetting().isTracking) {
            if (model.targets != null && model.targets.size() > 0) {
                model.targets.clear();
            }
        }

        if (getPositionStop() != null) {
            getPositionStop().resetIfNotOpen();
            model.presetStopPosition = model.isFJYS();
            if (!bModify) {
                //新建时再用预设
                model.presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();
            }
            getPositionStop().checkOrderPriceType();//校验
        }

        if (getEntrustSetting().conditionModel.isCustomPrice() &&
                TextUtils.isEmpty(getEntrustSetting().conditionModel.limitPrice)) {
            showSimpleAlertDialog("请输入自定义委托价格");
            return false;
        }

        if (getEntrustSetting().conditionModel.volume <= 0) {
            showSimpleAlertDialog("请输入委托数量");
            return false;
        }
        //交易合约
        if (TextUtils.isEmpty(model.contractCode)) {
            if (getOptionStock() != null) {
                model.exchangeCode = PbTradeUtils.getTradeMarketCode(getOptionStock());
                model.contractCode = PbTradeUtils.getTradeStockCode(getOptionStock());
            }
            //如果合约不可交易
            if(TextUtils.isEmpty(model.contractCode)){
                showSimpleAlertDialog("该合约不可交易");
                return false;
            }
        }
        // Runs only after contractCode is known, since contract creation reads the codes resolved
        // just above.
        PbConditionOrderUtils.createContracts(model);

        /**
         * 绑定信息填充
         */
        String bindid = PbBindAccountManager.getInstance().getCurrentBindId();
        // Keeps an existing bind id, so an edited order stays tied to its original account.
        if (!TextUtils.isEmpty(bindid) && TextUtils.isEmpty(model.bindId)) {
            model.bindId = bindid;
        }
        /**
         * 版本号
         */
        model.version = PbConditionOrderUtils.getDefaultVersion();

        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (pbTradeData != null){
            //交易日期
            if (!TextUtils.isEmpty(pbTradeData.trade_date)) {
                model.tradeDate = pbTradeData.trade_date;
            }
            //最小变动价位
            if (getOptionMinPriceStep() != 0){
                // A tick of 0 means the step is unknown, and the model's existing value is kept.
                model.miniPriceTick = getOptionMinPriceStep();
            }
            //合约到期日
            String value = pbTradeData.getTradeSTEPValue("754", model.exchangeCode,
                    model.contractCode);
            if (!TextUtils.isEmpty(value)) {
                model.expireDate = value;
            }
        }



        /**
         * 未设置触发类型时使用默认触发类型
         */
        if (model.isPriceConditionType() && TextUtils.isEmpty(model.triggerType)) {
            model.triggerType = getDefaultTriggerType();
        }
        // A default name is built only when none exists: contract name plus the condition type
        // name.
        if (TextUtils.isEmpty(model.name)) {
            model.name = model.contractName + PbConTypeManager.getInstance().getPbConTypeNameByTypeId(activityModel.getConditionType());
        }
        return true;
    }

    /**
     * Refreshes the header after the base class clears the market status, so the header does not
     * show stale status.
     */
    @Override
    public void clearMarketStatus() {
        super.clearMarketStatus();
        updateHQView();
    }

    /**
     * A modal dialog that touches outside or the back key cannot close. Its confirm button adds no
     * action of its own.
     */
    public void showSimpleAlertDialog(String msg) {
        new PbAlertDialog(getActivity()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * Uses the server-provided notice when present and falls back to a fixed six-point text
     * otherwise. The fallback must contain the risk-disclosure phrase, or initNotice finds no link
     * to color and make clickable.
     */
    public String getConditionSetting(){
        String settingInf = PbConHelpManager.getInstance().getConditionSettingIns();
        if(TextUtils.isEmpty(settingInf)){
            settingInf = "1.云条件单不保证成交，且实际成交价与触发价存在点差\n"+
                    "2.云条件单在云端故障时存在失效风险，请仔细阅读《风险揭示》\n"+
                    "3.关闭软件，云条件单仍然有效\n"+
                    "4.云条件单会自动确认账单\n"+
                    "5.修改交易密码后必须重新登录一次，否则云条件单无法触发\n"+
                    "6.云条件单停止状态下，修改确认后需重新启动";
        }
        return settingInf;
    }
}
