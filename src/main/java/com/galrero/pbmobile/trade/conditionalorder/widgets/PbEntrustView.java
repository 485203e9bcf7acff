/*
 * A compound order-entry form: a title toggle, a buy/sell switch, price, quantity, validity, a
 * fund tip and an available-amount bubble. It also has optional stop-loss and take-profit
 * sections, each with an outer container, a toggle, a detail container, a strategy choice, a price
 * editor and a tip. The constructor inflates the layout and binds every field in initWindow. The
 * remaining methods only switch parts on or off or set their text, leaving order logic to the
 * caller.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;

public class PbEntrustView extends PbLinearlayout {

    public PbConditionToggle pb_con_entrust_title;
    public PbConditionToggle pc_con_entrust_pinjin_first;
    public PbConditionSwitch pb_con_entrust_direction;
    public PbCombinedSelector pb_con_entrust_price;
    public PbCountSelector pb_con_entrust_count;
    public PbConditionOptionText pb_con_entrust_valid_time;
    public PbTextView pb_con_available_fund_tip;
    public PbConBubbleText pb_con_keyong_bubble;

    public PbLinearlayout pc_con_addition_stop_loss_ll;
    public PbConditionToggle pc_con_addition_stop_loss;
    public PbLinearlayout pb_con_stop_loss_detail_ll;
    public PbConditionOptionText pb_con_entrust_stop_loss_strategy;
    public PbTextView pb_con_stop_loss_price_hint;
    public PbEditText pb_con_stop_loss_price_editor;
    public PbTextView pb_con_stop_loss_price_type;
    public PbTextView pb_con_stop_loss_price_tip;

    public PbLinearlayout pc_con_addition_take_profit_ll;
    public PbConditionToggle pc_con_addition_take_profit;
    public PbLinearlayout pb_con_take_profit_detail_ll;
    public PbConditionOptionText pb_con_entrust_take_profit_strategy;
    public PbTextView pb_con_take_profit_price_hint;
    public PbEditText pb_con_take_profit_price_editor;
    public PbTextView pb_con_take_profit_price_type;
    public PbTextView pb_con_take_profit_price_tip;

    public PbEntrustView(Context context) {
        this(context, null);
    }

    public PbEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fields are bound here in the constructor, so they can be used as soon as the view
        // exists.
        initWindow();
    }

    public void initWindow() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.pb_con_entrust_view,
                this, true);
        pb_con_entrust_title = findViewById(R.id.pb_con_entrust_title);
        pb_con_entrust_direction = findViewById(R.id.pb_con_entrust_direction);
        pb_con_entrust_price = findViewById(R.id.pb_con_entrust_price);
        pb_con_entrust_count = findViewById(R.id.pb_con_entrust_count);
        pb_con_entrust_valid_time = findViewById(R.id.pb_con_entrust_valid_time);
        pb_con_available_fund_tip = findViewById(R.id.pb_con_available_fund_tip);

        pc_con_addition_stop_loss_ll = findViewById(R.id.pc_con_addition_stop_loss_ll);
        pc_con_addition_stop_loss = findViewById(R.id.pc_con_addition_stop_loss_toggle);
        pb_con_stop_loss_detail_ll = findViewById(R.id.pb_con_stop_loss_detail_ll);
        pb_con_entrust_stop_loss_strategy = findViewById(R.id.pb_con_entrust_stop_loss_strategy);
        pb_con_stop_loss_price_hint = findViewById(R.id.pb_con_stop_loss_price_hint);
        pb_con_stop_loss_price_editor = findViewById(R.id.pb_con_stop_loss_price_editor);
        pb_con_stop_loss_price_type = findViewById(R.id.pb_con_stop_loss_price_type);

        pc_con_addition_take_profit_ll = findViewById(R.id.pc_con_addition_take_profit_ll);
        pc_con_addition_take_profit = findViewById(R.id.pc_con_addition_take_profit_toogle);
        pb_con_take_profit_detail_ll = findViewById(R.id.pb_con_take_profit_detail_ll);
        pb_con_entrust_take_profit_strategy = findViewById(R.id.pb_con_entrust_take_profit_strategy);
        pb_con_take_profit_price_hint = findViewById(R.id.pb_con_take_profit_price_hint);
        pb_con_take_profit_price_editor = findViewById(R.id.pb_con_take_profit_price_editor);
        pb_con_take_profit_price_type = findViewById(R.id.pb_con_take_profit_price_type);

        // The direction switch is labelled buy and sell.
        pb_con_entrust_direction.setButtonText("买入", "卖出");
        pb_con_entrust_price.setSelectorMode(false);

        pc_con_entrust_pinjin_first = findViewById(R.id.pc_con_entrust_pinjin_first);


        pb_con_stop_loss_price_tip = findViewById(R.id.pb_con_stop_loss_price_tip);
        pb_con_take_profit_price_tip = findViewById(R.id.pb_con_take_profit_price_tip);

        pb_con_keyong_bubble = findViewById(R.id.pb_con_keyong_bubble);
    }

    /**
     * Checks the visibility of the outer section, not the toggle state; INVISIBLE counts as
     * closed, and so does a hidden detail part.
     */
    public boolean isStopLossSettingOpen() {
        return pc_con_addition_stop_loss_ll.getVisibility() == VISIBLE;
    }

    public boolean isTakeProfitSettingOpen() {
        return pc_con_addition_take_profit_ll.getVisibility() == VISIBLE;
    }

    /**
     * Empty text clears the bubble and hides it, so no old amount stays behind.
     */
    public void setKeYongText(String text) {
        if (pb_con_keyong_bubble != null) {
            if (!TextUtils.isEmpty(text)) {
                pb_con_keyong_bubble.setVisibility(VISIBLE);
                pb_con_keyong_bubble.setBubbleText(text);
            } else {
                pb_con_keyong_bubble.setBubbleText("");
                pb_con_keyong_bubble.setVisibility(GONE);
            }
        }
    }

    public void showAdditionStopLoss(boolean show) {
        setViewVisible(pc_con_addition_stop_loss_ll, show);
    }

    public void showAdditionTakeProfit(boolean show) {
        setViewVisible(pc_con_addition_take_profit_ll, show);
    }

    /**
     * Hidden on null or empty text; the old text stays in the hidden view.
     */
    public void showFundTip(CharSequence text) {
        if (pb_con_available_fund_tip != null) {
            if (TextUtils.isEmpty(text)) {
                pb_con_available_fund_tip.setVisibility(GONE);
            } else {
                pb_con_available_fund_tip.setVisibility(VISIBLE);
                pb_con_available_fund_tip.setText(text);
            }
        }
    }

    public void showPinJin(boolean show) {
        setViewVisible(pc_con_entrust_pinjin_first, show);
    }

    /**
     * Does nothing on null and uses GONE, so hidden parts free their space.
     */
    private void setViewVisible(View view, boolean show) {
        if (view != null) view.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Relies on the tip view found in initWindow; empty text hides it.
     */
    public void showStopLossBottomTip(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            pb_con_stop_loss_price_tip.setVisibility(GONE);
        } else {
            pb_con_stop_loss_price_tip.setVisibility(VISIBLE);
            pb_con_stop_loss_price_tip.setText(text);
        }
    }

    public void showTakeProfitBottomTip(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            pb_con_take_profit_price_tip.setVisibility(GONE);
        } else {
            pb_con_take_profit_price_tip.setVisibility(VISIBLE);
            pb_con_take_profit_price_tip.setText(text);
        }
    }

    /**
     * Only the inner detail block changes; the outer section set by showAdditionStopLoss is
     * separate.
     */
    public void showStopLossDetail(boolean show) {
        if (pb_con_stop_loss_detail_ll != null) {
            pb_con_stop_loss_detail_ll.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showTakeProfitDetail(boolean show) {
        if (pb_con_take_profit_detail_ll != null) {
            pb_con_take_profit_detail_ll.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
