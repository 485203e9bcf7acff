package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionCountKeyBoard;

/**
 * Quantity keyboard of the quick-trade panel and the line-trade editor: the conditional-order
 * quantity keypad, fed the panel's quantity field, shown and hidden with the panel's inputs.
 */
public class PbQuickTradeCountKeyBoard extends PbConditionCountKeyBoard {

    public interface IPCountInput {
        TextView getCountEdit();
    }

    public PbQuickTradeCountKeyBoard(Context context) {
        super(context);
    }

    public PbQuickTradeCountKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInput(final IPCountInput input) {
        setInput(new IPCountKeyData() {
            @Override
            public void onCountUpdated(int count) {
            }

            @Override
            public TextView getCountEdit() {
                return input.getCountEdit();
            }
        });
        setHideListener(this::hideKeyboard);
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }
}
