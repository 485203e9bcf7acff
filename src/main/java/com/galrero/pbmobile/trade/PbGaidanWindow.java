/*
 * Bottom pop-up for changing an order's price. setWTInfo loads an order from its reply fields,
 * maps its trade market and code to a quote contract, and fills in the name, side, remaining lots
 * and price. getHqSubsribeContract gives the contract to subscribe, and onHQPush refreshes the
 * last price from the cached quote. The ± buttons step the price by the contract's tick. Confirm
 * closes the window and hands the original order, the new price text and mode -1 to the listener.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONObject;

/**
 * 改价窗口：显示原委托，输入新价格（±按最小变动价位），确认后交给监听者撤单并按新价补发
 */
public class PbGaidanWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 改价确认
     */
    public interface OnGaidanConfirmListener {
        /**
         * @param wtJson 原委托
         * @param price  新价格
         * @param wtMode 价格类型，-1为限价
         */
        void onConfirm(JSONObject wtJson, String price, int wtMode);
    }

    public Activity mActivity;
    public JSONObject mWTInfo;
    public OnGaidanConfirmListener mConfirmListener;
    /**
     * Set only when the trade code maps to a quote code. While it is null, the last-price refresh
     * does nothing.
     */
    public PbCodeInfo mCodeInfo;
    /**
     * Supplies the tick size and decimals. When it is null the step is 0 and 2 decimals are used.
     */
    public PbNameTableItem mNameItem;
    public View mContentView;
    public TextView mTvName;
    public TextView mTvOrder;
    public TextView mTvLastPrice;
    public EditText mEditPrice;

    public PbGaidanWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.pb_gaidan_window, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Opaque white background. Together with the focusable and outside-touchable settings, a
        // touch outside closes the window.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mTvName = mContentView.findViewById(R.id.tv_gaidan_name);
        mTvOrder = mContentView.findViewById(R.id.tv_gaidan_order);
        mTvLastPrice = mContentView.findViewById(R.id.tv_gaidan_last_price);
        mEditPrice = mContentView.findViewById(R.id.edit_gaidan_price);
        mContentView.findViewById(R.id.btn_gaidan_price_reduce).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_gaidan_price_add).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_gaidan_cancel).setOnClickListener(this);
        mContentView.findViewById(R.id.btn_gaidan_confirm).setOnClickListener(this);
    }

    /**
     * 原委托：54 市场、63 代码、64 名称、112 买卖、129 价格、130 委托数量、113 成交数量
     */
    public void setWTInfo(JSONObject wtInfo) {
        mWTInfo = wtInfo;
        // Cleared first so that a previous order's contract does not carry over when the new order
        // has no mappable code.
        mCodeInfo = null;
        mNameItem = null;
        if (wtInfo == null) {
            return;
        }
        StringBuffer code = new StringBuffer();
        int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(wtInfo.getAsString("54"), wtInfo.getAsString("63"), code, null);
        if (code.length() > 0) {
            mCodeInfo = new PbCodeInfo();
            mCodeInfo.MarketID = (short) market;
            mCodeInfo.ContractID = code.toString();
            mNameItem = PbHQDataManager.getInstance().getNameTableItem((short) market, code.toString());
        }
        String name = wtInfo.getAsString("64");
        mTvName.setText(TextUtils.isEmpty(name) ? wtInfo.getAsString("63") : name);
        // Field 112 equal to "0" is read as buy; any other value is read as sell.
        boolean buy = String.valueOf('0').equals(wtInfo.getAsString("112"));
        // Remaining lots are ordered (130) minus filled (113), e.g. 10 − 4 shows "买 6手 @ 3520".
        int left = PbSTD.StringToInt(wtInfo.getAsString("130")) - PbSTD.StringToInt(wtInfo.getAsString("113"));
        mTvOrder.setText(String.format("%s %s手 @ %s", buy ? "买" : "卖", left, PbSTD.subZeroAndDot(wtInfo.getAsString("129"))));
        mEditPrice.setText(PbSTD.subZeroAndDot(wtInfo.getAsString("129")));
        // Shows the last price at once from whatever quote is already cached, without waiting for
        // a push.
        onHQPush();
    }

    public void setConfirmListener(OnGaidanConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void showWindow(Context context, View anchor) {
        // Shown at the bottom center of the window that anchor belongs to.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 需要订阅行情的合约
     */
    public PbCodeInfo getHqSubsribeContract() {
        return mCodeInfo;
    }

    public String getContractName() {
        return mTvName.getText().toString();
    }

    /**
     * 行情推送：刷新最新价
     */
    public void onHQPush() {
        if (mCodeInfo == null) {
            return;
        }
        PbStockRecord record = new PbStockRecord();
        // When getHQData returns false, the previous last-price text is kept.
        if (PbHQDataManager.getInstance().getHQData(record, mCodeInfo.MarketID, mCodeInfo.ContractID, 0)) {
            mTvLastPrice.setText("最新价 " + PbViewTools.getStringByFieldID(record, 5));
        }
    }

    /**
     * 最小变动价位
     */
    private float getPriceStep() {
        if (mNameItem == null || mNameItem.PriceMovement <= 0) {
            return 0;
        }
        // Tick = PriceMovement / 10^PriceDecimal / PriceRate, with the rate held at 1 or more;
        // e.g. movement 5, decimal 2, rate 1 gives 0.05.
        return (float) (mNameItem.PriceMovement / Math.pow(10, mNameItem.PriceDecimal) / Math.max(1, mNameItem.PriceRate));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gaidan_price_add || id == R.id.btn_gaidan_price_reduce) {
            float step = getPriceStep();
            int decimal = mNameItem == null ? 2 : mNameItem.PriceDecimal;
            // Passes the typed text, the tick, the direction and the decimals to getPriceByStep
            // and shows the text it returns.
            mEditPrice.setText(PbViewTools.getPriceByStep(mEditPrice.getText().toString(), step,
                    id == R.id.btn_gaidan_price_add, decimal));
        } else if (id == R.id.btn_gaidan_confirm) {
            String price = mEditPrice.getText().toString();
            // Empty input keeps the window open and sends nothing; any other text is passed on
            // exactly as typed.
            if (TextUtils.isEmpty(price)) {
                return;
            }
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm(mWTInfo, price, -1);
            }
        } else if (id == R.id.btn_gaidan_cancel) {
            dismiss();
        }
    }
}
