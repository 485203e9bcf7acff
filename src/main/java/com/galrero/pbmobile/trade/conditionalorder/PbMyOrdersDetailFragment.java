/*
 * Shows one conditional order at a time from the list passed in the arguments, together with its
 * live price and a timeline of its update records, with previous and next buttons that move
 * `index` through that list. `initView` sets up the quote manager, reads the arguments, finds the
 * views and then calls `loadUpdateRecords`. That call rebinds the current order, replaces the
 * quote subscription and queries the order's records. Quote pushes are posted to `mBaseHandler`
 * and redraw only the price. A "tjd_triggered" broadcast reloads the records when its message
 * number matches the newest record, and `loadSeq` discards replies from superseded queries.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbHQKeepFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRoundColorRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.cloudtrade.OnQueryInterface;
import com.galrero.uimanager.data.cloudtrade.model.PbConditionTradeModel;
import com.galrero.uimanager.data.cloudtrade.model.PbUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbMyOrdersDetailFragment extends PbHQKeepFragment
        implements ReferenceHandlerInterface {

    public static final String TAG = "PbMyOrdersDetailActivit";
    public static String ID = "ID";// 条件单ID
    /**
     * Read by `initFragmentData` with a default of 0; `MODEL` must hold a serializable list of
     * orders.
     */
    public static String INDEX = "INDEX";// 条件单索引
    public static String MODEL = "MODEL";// 条件单列表
    public static String TJD_TYPE = "TJD_TYPE";// 条件单类型

    public TextView contractNameText;
    public TextView priceText;
    public TextView tagText;
    public TextView typeText;
    public TextView triggerText;
    public TextView entrustText;
    public TextView advanceText;
    public TextView stopText;
    public View advanceSettingView;
    public PbRoundColorRelativeLayout waitTriggerLayout;
    public PbTextView lastButton;
    public PbTextView nextButton;

    /**
     * `index` points into `models`, and `currentModel` is taken from `models.get(index)` only when
     * the index is in range; otherwise it keeps its previous value.
     */
    public List<PbConditionTradeModel> models;
    public int index;
    public PbConditionTradeModel currentModel;
    public RecyclerView progressRecycler;
    public ArrayList<PbUpdateInfo> updateList;
    /**
     * Holds the contracts currently subscribed for quotes; it stays empty when the current order
     * is not monitoring.
     */
    public ArrayList<PbCodeInfo> subscribeList;
    public PbMyOrdersProgressAdapter progressAdapter;
    public View FragmentView;
    public PbSimpleHQDataManager hqDataManager;
    /**
     * Each `loadUpdateRecords` call bumps this, and its callbacks compare it with their captured
     * value. For example, two quick taps on next start queries 2 and 3; if reply 2 arrives after
     * the counter reached 3, it is dropped.
     */
    private int loadSeq;

    private boolean hasCurrentItem() {
        return models != null && !models.isEmpty() && index >= 0 && index < models.size();
    }

    private boolean hasPreviousItem() {
        return models != null && !models.isEmpty() && index - 1 >= 0 && index - 1 < models.size();
    }

    /**
     * For example, with three models and `index` 2 this is false, so the next button takes
     * "c_21_3".
     */
    private boolean hasNextItem() {
        return models != null && !models.isEmpty() && index + 1 >= 0 && index + 1 < models.size();
    }

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return hqDataManager;
    }

    private void initFragmentView() {
        contractNameText = FragmentView.findViewById(R.id.pb_order_contract_name);
        priceText = FragmentView.findViewById(R.id.pb_order_cur_price);
        tagText = FragmentView.findViewById(R.id.pb_order_fujiasunyin);
        typeText = FragmentView.findViewById(R.id.pb_order_type_content);
        triggerText = FragmentView.findViewById(R.id.pb_order_trigger_content);
        entrustText = FragmentView.findViewById(R.id.pb_order_entrust_content);
        advanceText = FragmentView.findViewById(R.id.pb_order_high_lever_content);
        advanceSettingView = FragmentView.findViewById(R.id.pb_order_high_lever_setting);
        stopText = FragmentView.findViewById(R.id.tv_order_stop);
        waitTriggerLayout = FragmentView.findViewById(R.id.iv_order_wait_trigger);
        lastButton = FragmentView.findViewById(R.id.pb_order_last);
        nextButton = FragmentView.findViewById(R.id.pb_order_next);

        initRecyclerView();
    }

    /**
     * `mOwner` and `mReceiver` both take the page id, and `initBeforeRequest` gets both. This must
     * run before anything calls `hqListSubscribe`, which `initView` ensures by calling it first.
     */
    private void initHQDataManager() {
        mPagerId = 802322;
        mBaseHandler = new ReferencePbHandler(this);
        mOwner = mReceiver = mPagerId;

        if (hqDataManager == null) {
            hqDataManager = new PbSimpleHQDataManager();
        }

        hqDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    /**
     * The adapter takes `mActivity`, so `initView` has to assign it before this runs.
     */
    private void initRecyclerView() {
        progressRecycler = FragmentView.findViewById(R.id.pb_my_orders_process_recyclerview);
        progressAdapter = new PbMyOrdersProgressAdapter(mActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        progressRecycler.setLayoutManager(layoutManager);
        progressRecycler.setAdapter(progressAdapter);
    }

    /**
     * Rebinds the views first, then empties the timeline, and only then starts the query, so a
     * slow reply never lands on another order's rows.
     */
    private void loadUpdateRecords() {
        final int seq = ++loadSeq;
        refreshCurrentItem();
        clearUpdateList();
        // When no order could be bound, nothing is queried and the timeline stays empty.
        final PbConditionTradeModel model = currentModel;
        if (model == null) {
            return;
        }
        PbOrderInterface.getConditionUpdateRecord(model.id, model.tjdType, new OnQueryInterface() {
            @Override
            public void onQueryOver(List<Object> list) {
                if (seq != loadSeq) {
                    return;
                }
                // Traced for three records: i runs 2, 1, 0, so the last element received becomes
                // row 0.
                int size = list.size();
                // records arrive newest first; show them oldest first
                for (int i = size - 1; i >= 0; i--) {
                    PbUpdateInfo updateInfo = (PbUpdateInfo) list.get(i);
                    updateList.add(updateInfo);
                }
                // Set before `setData` so the first "create" row is bound with the right creator.
                progressAdapter.setUserCreate(currentModel.createUser);
                progressAdapter.setData(updateList);
            }

            @Override
            public void onQueryError(Throwable e) {
                if (seq != loadSeq) {
                    return;
                }
                // On failure the timeline is left empty and the error message is shown as a toast.
                clearUpdateList();
                PbToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Blanks every field and greys both buttons, so an out-of-range index shows nothing stale from
     * the previous order.
     */
    private void resetViews() {
        contractNameText.setText("");
        typeText.setText("");
        tagText.setText("");
        tagText.setVisibility(View.GONE);
        priceText.setText("");
        triggerText.setText("");
        entrustText.setText("");
        advanceText.setText("");
        advanceSettingView.setVisibility(View.GONE);
        stopText.setVisibility(View.GONE);
        waitTriggerLayout.setVisibility(View.GONE);
        lastButton.setPbTextColor("c_21_3");
        nextButton.setPbTextColor("c_21_3");
    }

    /**
     * Empties the list and passes it to `hqListSubscribe`; `refreshCurrentItem` then refills it
     * and subscribes again.
     */
    private void resetSubscription() {
        if (subscribeList == null) {
            subscribeList = new ArrayList<>();
        } else {
            subscribeList.clear();
        }

        hqDataManager.hqListSubscribe(subscribeList);
    }

    /**
     * The same list object is reused; the adapter copies it on `setData`, so the rows change only
     * when `setData` is called.
     */
    private void clearUpdateList() {
        if (updateList == null) {
            updateList = new ArrayList<>();
        } else {
            updateList.clear();
        }
        progressAdapter.setData(updateList);
    }

    /**
     * `record` is used only for the price. The trigger text looks up its own record for the first
     * contract, and both button listeners are replaced on every bind.
     */
    private void bindModel(PbConditionTradeModel model, PbStockRecord record) {
        updatePriceText(model, record);

        contractNameText.setText(model.contractName);

        String typeName = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(model.CustomFlag);
        typeText.setText(typeName);

        String tag = PbConditionOrderUtils.getTagStr(model);
        tagText.setText(tag);
        tagText.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);

        ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(model.contracts);
        PbStockRecord stockRecord =
                stockRecords.isEmpty() ? null : stockRecords.get(0);
        CharSequence trigger = PbConditionOrderUtils.getTriggerStr(model, stockRecord);
        triggerText.setText(trigger);

        CharSequence entrustStr = PbConditionOrderUtils.getEntrustStr(model);
        entrustText.setText(entrustStr);

        String advance = PbConditionOrderUtils.getAdvanceStr(model);
        advanceText.setText(advance);
        if (TextUtils.isEmpty(advance)) {
            advanceSettingView.setVisibility(View.GONE);
        } else {
            advanceSettingView.setVisibility(View.VISIBLE);
        }

        stopText.setVisibility(model.isPaused() ? View.VISIBLE : View.GONE);

        waitTriggerLayout.setVisibility(model.isRunning() ? View.VISIBLE : View.GONE);

        // Takes "c_21_6" when a previous order exists and "c_21_3" otherwise, the same key that
        // `resetViews` uses.
        lastButton.setPbTextColor(hasPreviousItem() ? "c_21_6" : "c_21_3");
        lastButton.setOnClickListener(v -> {
            // Only the lower bound needs checking here. `loadUpdateRecords` rebinds and repaints
            // both buttons, so the colour call after it repeats that work.
            int tempIndex = index - 1;
            if (tempIndex >= 0) {
                index = tempIndex;
                loadUpdateRecords();

                lastButton.setPbTextColor(hasPreviousItem() ? "c_21_6" : "c_21_3");
            }
        });

        nextButton.setPbTextColor(hasNextItem() ? "c_21_6" : "c_21_3");
        nextButton.setOnClickListener(v -> {
            int tempIndex = index + 1;
            // `models` is non-null here, because this listener is only installed after
            // `hasCurrentItem` passed.
            if (tempIndex < models.size()) {
                index = tempIndex;
                loadUpdateRecords();

                nextButton.setPbTextColor(hasNextItem() ? "c_21_6" : "c_21_3");
            }
        });
    }

    /**
     * The price is shown only for monitoring orders, which are also the only orders whose
     * contracts get subscribed.
     */
    private void updatePriceText(PbConditionTradeModel model, PbStockRecord record) {
        if (model.isMonitoring()) {
            SpannableStringBuilder spannableString = PbConditionOrderUtils.getPriceOrZDF(model, record);
            priceText.setText(spannableString);
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }
    }

    /**
     * The subscription is cleared and the views reset before the index check, so an invalid index
     * leaves a blank screen with no quotes.
     */
    private void refreshCurrentItem() {
        resetSubscription();
        resetViews();

        if (!hasCurrentItem()) {
            return;
        }

        currentModel = models.get(index);
        ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(currentModel.contracts);
        PbStockRecord stockRecord =
                stockRecords.isEmpty() ? null : stockRecords.get(0);
        bindModel(currentModel, stockRecord);

        // Only monitoring orders subscribe to their contracts, so quote pushes arrive only for
        // them.
        if (currentModel.isMonitoring()) {
            subscribeList.addAll(currentModel.contracts);
        }
        hqDataManager.hqListSubscribe(subscribeList);
    }

    /**
     * Only the record of the first subscribed contract is checked. If any pushed code matches its
     * contract ID and market ID, the price is redrawn once from that record.
     */
    private void handlePushQuotes(ArrayList<PbCodeInfo> infoList) {
        if (subscribeList == null || subscribeList.isEmpty() || currentModel == null) {
            return;
        }
        final ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(subscribeList);
        PbStockRecord stockRecord =
                stockRecords.isEmpty() ? null : stockRecords.get(0);
        if (stockRecord == null) {
            return;
        }
        for (PbCodeInfo codeInfo : infoList) {
            if (stockRecord.ContractID.equals(codeInfo.ContractID)
                    && stockRecord.MarketID == codeInfo.MarketID) {
                updatePriceText(currentModel, stockRecord);
                break;
            }
        }
    }

    /**
     * The broadcast carries a `PbNotificationBean` under "trigger_bean"; its fields are logged
     * before any check.
     */
    private void onTjdTriggered(Intent intent) {
        PbNotificationBean bean = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        //获取合约码，市场代码，消息id
        String contractCode = bean.contractCode;
        String marketCode = bean.marketCode;
        String msgNumber = bean.msgNumber;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. "
                + marketCode + "  code:" + contractCode
                + " id:" + msgNumber
                + " msg type:" + bean.msgTypeInt
                + " msg status:" + bean.msgStatus);

        if (updateList == null || updateList.isEmpty()) {
            return;
        }
        // The last element of `updateList` is the newest record, because the query reply is
        // reversed. A message number equal to that record's `orderId` reloads the whole timeline.
        if (msgNumber.equals(updateList.get(updateList.size() - 1).orderId)) {
            loadUpdateRecords();
        }
    }

    /**
     * Without arguments, `models` stays null and nothing is bound or queried.
     */
    public void initFragmentData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            index = bundle.getInt(INDEX, 0);
            models = (List<PbConditionTradeModel>) bundle.getSerializable(MODEL);
        }
    }

    /**
     * The order matters: the quote manager must exist before `loadUpdateRecords` subscribes, and
     * the views must exist before it binds.
     */
    @Override
    public View initView() {
        mActivity = getActivity();
        FragmentView = View.inflate(mActivity, R.layout.pb_my_orders_detail_fragment, null);
        initHQDataManager();
        initFragmentData();
        initFragmentView();
        loadUpdateRecords();
        return FragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach and removed in `onDetach`, so triggers are also handled while the
        // view is torn down.
        addReceiver("tjd_triggered", (context, intent) -> onTjdTriggered(intent));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the messages that `hqDataManager` has pending when the view goes away.
        if (hqDataManager != null) {
            hqDataManager.removeHandlerMessage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int functionNo, int requestNo, int count, JSONObject jData) {
        if (hqDataManager != null) {
            Handler handler = mBaseHandler;
            if (handler != null) {
                // `handlePushQuotes` runs later on `mBaseHandler`'s thread, not on the calling
                // thread.
                handler.post(() -> handlePushQuotes(codeList));
            }
        }
    }

    @Override
    public void requestSubscribeData() {
        if (hqDataManager != null && subscribeList != null) {
            hqDataManager.hqListSubscribe(subscribeList);
        }
    }

    @Override
    public void onDataAllReturn(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onDataPush(int moduleId, int reqNo, int functionNo, long errorCode, int reservId, JSONObject jData) {
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {
    }

    @Override
    public void onThemeChanged() {

    }

}
