/*
 * A trigger row for stop-loss and take-profit. initWindow inflates the zszy layout and binds two
 * parallel widget sets, each with a hint, a price editor, a price-type label, a strategy toggle, a
 * bottom tip and a detail container. The show methods let callers switch each side's detail
 * section and bottom tip on or off independently. Binding happens during the base constructor, so
 * the fields are usable once construction returns.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;

/**
 * 针对止损止盈的情况进行的触发条件控件
 */
public class PbZSZYTriggerView extends PbTriggerView {

    public PbTextView pb_con_stop_loss_price_hint;
    public PbEditText pb_con_stop_loss_price_editor;
    public PbTextView pb_con_stop_loss_price_type;
    public PbTextView pb_con_take_profit_price_hint;
    public PbEditText pb_con_take_profit_price_editor;
    public PbTextView pb_con_take_profit_price_type;
    public PbOptionWithToggle pb_con_entrust_stop_loss_strategy;
    public PbOptionWithToggle pb_con_entrust_take_profit_strategy;
    public PbTextView pb_con_stop_loss_price_tip;
    public PbTextView pb_con_take_profit_price_tip;
    public PbLinearlayout pb_con_stop_loss_detail_ll;
    public PbLinearlayout pb_con_take_profit_detail_ll;


    public PbZSZYTriggerView(Context context) {
        super(context);
    }

    public PbZSZYTriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initWindow() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_trigger_view_zszy, this, true);
        initBaseWidgets();
        // Binds both the shared base widgets and this layout's stop-loss and take-profit widgets;
        // missing ids leave those fields null.
        pb_con_stop_loss_detail_ll = findViewById(R.id.pb_con_stop_loss_detail_ll);
        pb_con_entrust_stop_loss_strategy = findViewById(R.id.pb_con_entrust_stop_loss_strategy);
        pb_con_stop_loss_price_hint = findViewById(R.id.pb_con_stop_loss_price_hint);
        pb_con_stop_loss_price_editor = findViewById(R.id.pb_con_stop_loss_price_editor);
        pb_con_stop_loss_price_type = findViewById(R.id.pb_con_stop_loss_price_type);
        pb_con_take_profit_detail_ll = findViewById(R.id.pb_con_take_profit_detail_ll);
        pb_con_entrust_take_profit_strategy = findViewById(R.id.pb_con_entrust_take_profit_strategy);
        pb_con_take_profit_price_hint = findViewById(R.id.pb_con_take_profit_price_hint);
        pb_con_take_profit_price_editor = findViewById(R.id.pb_con_take_profit_price_editor);
        pb_con_take_profit_price_type = findViewById(R.id.pb_con_take_profit_price_type);
        pb_con_stop_loss_price_tip = findViewById(R.id.pb_con_stop_loss_price_tip);
        pb_con_take_profit_price_tip = findViewById(R.id.pb_con_take_profit_price_tip);
    }

    /**
     * Null or empty text hides the tip, so passing "" clears it. Any other text shows it and is
     * logged. The tip view is not null-checked, unlike the detail containers.
     */
    public void showStopLossBottomTip(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            pb_con_stop_loss_price_tip.setVisibility(View.GONE);
        } else {
            pb_con_stop_loss_price_tip.setVisibility(View.VISIBLE);
            pb_con_stop_loss_price_tip.setText(text);
            PbLog.d("STTAG", "showStopLossBottomTip:" + text);
        }
    }

    /**
     * Hiding uses GONE, so the collapsed section takes no layout space.
     */
    public void showStopLossDetail(boolean show) {
        if (pb_con_stop_loss_detail_ll != null) {
            pb_con_stop_loss_detail_ll.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rule as the stop-loss tip, applied to the take-profit side.
     */
    public void showTakeProfitBottomTip(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            pb_con_take_profit_price_tip.setVisibility(View.GONE);
        } else {
            pb_con_take_profit_price_tip.setVisibility(View.VISIBLE);
            pb_con_take_profit_price_tip.setText(text);
            PbLog.d("STTAG", "showTakeProfitBottomTip:" + text);
        }
    }

    /**
     * Does nothing if the layout has no take-profit detail container.
     */
    public void showTakeProfitDetail(boolean show) {
        if (pb_con_take_profit_detail_ll != null) {
            pb_con_take_profit_detail_ll.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
