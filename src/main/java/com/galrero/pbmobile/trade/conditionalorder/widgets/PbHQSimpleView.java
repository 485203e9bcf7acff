/*
 * A compact quote header for the conditional-order screen, built from an inflated layout with a
 * tappable contract name, change and last-price texts, and a position row that can be hidden.
 * Callers push data through updateData for normal orders or updatePreset for preset orders, and
 * both fall back to resetData, which puts the empty placeholder in every value field and picks the
 * prompt shown in the name. Taps and layout events go to the OnEventCallBack set by
 * setOnEventCallBack. While that callback reports modify mode, a tap on the name is ignored and
 * the name uses its immutable format.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbJYDataHelper;
import com.galrero.pbmobile.trade.conditionalorder.PbConOrderConstant;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 文 件 名: PbHQSimpleView
 */
public class PbHQSimpleView extends LinearLayout {
    public static final String TAG = "PbHQSimpleView";
    public LinearLayout hqLayout1;
    public LinearLayout hqLayout2;
    public TextView nameTv;
    public TextView cbjTv;
    public TextView fxTv;
    public TextView zdfTv;
    public TextView zxjTv;
    public TextView khqTv;
    public Context mContext;

    /**
     * May stay null. Every use checks it first, so without a callback, taps do nothing and modify
     * mode reads as false.
     */
    public OnEventCallBack eventCallBack;

    public PbHQSimpleView(Context context) {
        this(context, null);
    }

    /**
     * Inflation happens here, so every view field is set once construction ends. The initial state
     * is the choose-contract prompt with the position row hidden, applied before any callback can
     * be attached.
     */
    public PbHQSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private boolean isModifyMode() {
        if (null != eventCallBack) {
            return eventCallBack.isModify();
        }
        return false;
    }

    /**
     * A null futureOption means there is no position, so the view falls back to resetData(true):
     * the row stays visible with placeholders and the name asks for a position. getMMBZ true gives
     * the 多单 label and false gives 空单.
     */
    private void updatePositionInfo(PbFutureOption futureOption) {
        if (futureOption != null) {
            hqLayout1.setVisibility(View.VISIBLE);
            String fxStr = futureOption.getMMBZ() ? "多单" : "空单";
            cbjTv.setText(String.format(mContext.getString(R.string.IDS_CON_CBJ), futureOption.getAveragePrice()));
            fxTv.setText(String.format(mContext.getString(R.string.IDS_CON_FX), fxStr));
        } else {
            resetData(true);
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_hq_simple_view, this, true);
        nameTv = (TextView) findViewById(R.id.pb_con_name_tv);
        hqLayout1 = (LinearLayout) findViewById(R.id.pb_order_hq_layout1);
        hqLayout2 = (LinearLayout) findViewById(R.id.pb_order_hq_layout2);
        cbjTv = (TextView) findViewById(R.id.pb_order_cbj);
        fxTv = (TextView) findViewById(R.id.pb_order_fx);
        zdfTv = (TextView) findViewById(R.id.pb_order_zdf);
        zxjTv = (TextView) findViewById(R.id.pb_order_zxj);
        khqTv = (TextView) findViewById(R.id.pb_order_khq);
        // In modify mode the tap is swallowed so the contract cannot be switched. Otherwise the
        // callback is asked to open contract selection.
        nameTv.setOnClickListener(new OneTimeClickListener(view -> {
            if (isModifyMode()) {
                return;
            }
            if (null != eventCallBack) {
                eventCallBack.goToSelectContractCallBack();
            }
        }));

        khqTv.setOnClickListener(new OneTimeClickListener(view -> {
            // The visibility test means taps are forwarded only while this text is shown.
            if (null != eventCallBack && khqTv.getVisibility() == View.VISIBLE) {
                eventCallBack.goToHQDetailCallBack();
            }
        }));
        resetData(false);
    }

    /**
     * Runs after the superclass has placed the children, so the callback receives the final bounds
     * of this view.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != eventCallBack) {
            eventCallBack.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * All four value fields get the same IDS_CON_EMPTY text. true keeps the position row visible
     * and asks for a position. false hides the row and asks for a contract.
     */
    public void resetData(boolean isPingCang) {
        String no = mContext.getString(R.string.IDS_CON_EMPTY);

        cbjTv.setText(String.format(mContext.getString(R.string.IDS_CON_CBJ), no));
        fxTv.setText(String.format(mContext.getString(R.string.IDS_CON_FX), no));
        zdfTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZDF), no));
        zxjTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZXJ), no));

        if (isPingCang) {
            hqLayout1.setVisibility(View.VISIBLE);
            nameTv.setText(mContext.getString(R.string.IDS_CON_CHOOSE_POSITION));
        } else {
            hqLayout1.setVisibility(View.GONE);
            nameTv.setText(mContext.getString(R.string.IDS_CON_CHOOSE_CONTRACT));
        }
    }

    public void setOnEventCallBack(OnEventCallBack onEventCallBack) {
        eventCallBack = onEventCallBack;
    }

    /**
     * Fills the header only when the record has a non-empty ContractID. Field IDs 22, 23 and 5
     * from PbViewTools feed the name, change and last-price texts.
     */
    public void updateData(PbStockRecord pbStockRecord, PbFutureOption futureOption, PbConEntryEntity entryEntity) {
        // The type is computed before the record check. The else branch calls getId on entryEntity
        // directly, so callers must pass a non-null entity.
        int kaiOrPingType = PbConditionOrderUtils.getKaiPingCangType(entryEntity);

        if (pbStockRecord != null && !TextUtils.isEmpty(pbStockRecord.ContractID)) {
            if (isModifyMode()) {
                nameTv.setText(String.format(mContext.getString(R.string.IDS_CON_POSITION_NAME_IMMUTABLE), PbViewTools.getStringByFieldID(pbStockRecord, 22)));
            } else {
                // The editable name format takes a second argument, filled here with a single
                // space.
                nameTv.setText(String.format(mContext.getString(R.string.IDS_CON_POSITION_NAME), PbViewTools.getStringByFieldID(pbStockRecord, 22), " "));
            }
            zdfTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZDF), PbViewTools.getStringByFieldID(pbStockRecord, 23)));
            zxjTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZXJ), PbViewTools.getStringByFieldID(pbStockRecord, 5)));
            // Open orders hide the position row and close orders refill it from futureOption. Any
            // other type leaves the row's visibility and texts as they were.
            if (kaiOrPingType == PbConOrderConstant.TYPE_KAICANG) {
                hqLayout1.setVisibility(View.GONE);
            } else if (kaiOrPingType == PbConOrderConstant.TYPE_PINGCANG) {
                updatePositionInfo(futureOption);
            }
        } else {
            // 未选择合约时重置界面，平仓条件下显示持仓信息栏
            resetData(PbConditionOrderUtils.isPingCang(entryEntity.getId()));
        }
    }

    /**
     * Preset orders always use the immutable name format and always show the position row. The row
     * shows the order price (IDS_CON_WTJG) instead of an average price. A missing record, an empty
     * ContractID or a null wtObject resets to the choose-position state.
     */
    public void updatePreset(PbStockRecord record, PbJYDataHelper.WTObject wtObject) {
        // 预置单，显示委托价格与方向
        if (record != null && !TextUtils.isEmpty(record.ContractID) && wtObject != null) {
            nameTv.setText(String.format(mContext.getString(R.string.IDS_CON_POSITION_NAME_IMMUTABLE), PbViewTools.getStringByFieldID(record, 22)));
            zdfTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZDF), PbViewTools.getStringByFieldID(record, 23)));
            zxjTv.setText(String.format(mContext.getString(R.string.IDS_CON_ZXJ), PbViewTools.getStringByFieldID(record, 5)));

            // 展示持仓信息
            hqLayout1.setVisibility(View.VISIBLE);
            String fxStr = wtObject.isbuy ? "多单" : "空单";
            // The price is turned into text with String.valueOf, so no decimal formatting is
            // applied here.
            cbjTv.setText(String.format(mContext.getString(R.string.IDS_CON_WTJG), String.valueOf(wtObject.wtPrice)));
            fxTv.setText(String.format(mContext.getString(R.string.IDS_CON_FX), fxStr));

        } else {
            resetData(true);
        }
    }

    /**
     * isModify is queried on every name tap and on every updateData call, so its answer can change
     * between calls.
     */
    public interface OnEventCallBack {
        void goToSelectContractCallBack();

        void goToHQDetailCallBack();

        void onLayout(boolean changed, int left, int top, int right, int bottom);

        boolean isModify();
    }
}
