package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.pbmobile.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Price keyboard of the quick-trade panel: a row of price modes (对手价, 最新价, 挂单价 and 超一,
 * one tick past the price) above the digit keypad. In a mode the price field shows the mode's
 * name and the price of each side is taken from the quote when asked (getPriceEditContent);
 * typing or stepping turns to a price of its own (mode -1).
 */
public class PbQuickTradePriceKeyBoard extends PbConditionPriceKeyBoard {

    public static final int PRICE_MODE_INPUT = -1;
    public static final int[] MODES = {0, 1, 2};
    public static final String[] MODE_NAMES = {"对手价", "最新价", "挂单价"};

    public interface IPPriceData {
        EditText getPriceEdit();

        float getMiniPriceStep();

        PbStockRecord getStockRecord();
    }

    public interface OPPriceUpdate {
        void refreshKMSL();

        void updatePrice();
    }

    public IPPriceData priceData;
    public OPPriceUpdate priceUpdate;
    public int priceMode;
    public boolean chaoYiUsed;
    public TextView[] modeButtons;
    public TextView chaoYiButton;

    public PbQuickTradePriceKeyBoard(Context context) {
        this(context, null);
    }

    public PbQuickTradePriceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        priceMode = getPrefPriceMode();
        chaoYiUsed = getChaoYIFromPref();
        addModeRow(context);
        setHideListener(this::hideKeyBoard);
    }

    /** The quick-trade default price (kmkm settings): 0 对手价, 1 最新价, 2 挂单价. */
    public static int getPrefPriceMode() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
    }

    public boolean getChaoYIFromPref() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);
    }

    /** The keypad's own layout goes below a row with the mode buttons. */
    private void addModeRow(Context context) {
        View keypad = getChildAt(0);
        removeView(keypad);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        modeButtons = new TextView[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            final int mode = MODES[i];
            modeButtons[i] = newModeButton(context, row, MODE_NAMES[i]);
            modeButtons[i].setOnClickListener(v -> {
                setPriceMode(mode);
                onPriceChanged();
            });
        }
        chaoYiButton = newModeButton(context, row, "超一");
        chaoYiButton.setOnClickListener(v -> {
            if (priceMode != PRICE_MODE_INPUT) {
                restoreChaoYIState(!chaoYiUsed);
                onPriceChanged();
            }
        });
        column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(keypad);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshModeButtons();
    }

    private TextView newModeButton(Context context, LinearLayout row, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int pad = PbViewTools.dip2px(context, 8);
        button.setPadding(0, pad, 0, pad);
        row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** A digit or step key turns the price into one of its own, starting from the mode's price. */
    @Override
    public void initPriceKeyDigits() {
        final OnClickListener keys = itemsOnClick;
        itemsOnClick = v -> {
            int id = v.getId();
            if (priceMode != PRICE_MODE_INPUT && id != R.id.btn_price_wc && id != R.id.pb_price_next_setting) {
                String start = getPriceEditContent('0');
                setInputPrice(id == R.id.btn_price_jia || id == R.id.btn_price_jian ? start : "");
                replaceOnInput = false;
            }
            keys.onClick(v);
        };
        super.initPriceKeyDigits();
    }

    public void setInput(IPPriceData data, OPPriceUpdate update) {
        priceData = data;
        priceUpdate = update;
        setInput(data::getPriceEdit, new IPStepMove() {
            @Override
            public float getMoveStep() {
                return priceData.getMiniPriceStep();
            }

            @Override
            public float getMin() {
                return 0;
            }

            @Override
            public void onValueChanged(String value) {
                onPriceChanged();
            }
        });
        showModeText();
    }

    private void onPriceChanged() {
        if (priceUpdate != null) {
            priceUpdate.updatePrice();
            priceUpdate.refreshKMSL();
        }
    }

    /** Back to the default price mode of the settings. */
    public void initPriceMode() {
        setPriceMode(getPrefPriceMode());
    }

    public int getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(int mode) {
        priceMode = mode;
        chaoYiUsed = false;
        showModeText();
    }

    public boolean isChaoYiUsed() {
        return chaoYiUsed;
    }

    public void restoreChaoYIState(boolean chaoYi) {
        chaoYiUsed = chaoYi && priceMode != PRICE_MODE_INPUT;
        showModeText();
    }

    /** Opening the keyboard: the 超一 key offers itself only while a mode is chosen. */
    public void setChaoYI() {
        refreshModeButtons();
    }

    public void setInputPrice(String price) {
        priceMode = PRICE_MODE_INPUT;
        chaoYiUsed = false;
        if (priceData != null && priceData.getPriceEdit() != null) {
            priceData.getPriceEdit().setText(price);
        }
        refreshModeButtons();
    }

    private void showModeText() {
        if (priceMode != PRICE_MODE_INPUT && priceData != null && priceData.getPriceEdit() != null) {
            priceData.getPriceEdit().setText(PbTradeDetailUtils.getTradePriceString("", priceMode, chaoYiUsed));
        }
        refreshModeButtons();
    }

    private void refreshModeButtons() {
        if (modeButtons == null) {
            return;
        }
        int on = PbThemeManager.getInstance().getColorById("c_23_1");
        int off = PbThemeManager.getInstance().getColorById("c_21_1");
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(MODES[i] == priceMode ? on : off);
        }
        chaoYiButton.setEnabled(priceMode != PRICE_MODE_INPUT);
        chaoYiButton.setTextColor(chaoYiUsed ? on : off);
    }

    /** The price to send on side bs ('0' buys, '1' sells): the typed one, or the mode's. */
    public String getPriceEditContent(char bs) {
        if (priceMode == PRICE_MODE_INPUT) {
            return priceData == null || priceData.getPriceEdit() == null ? "" : priceData.getPriceEdit().getText().toString();
        }
        return getPriceEditContent(priceMode, chaoYiUsed, bs);
    }

    /**
     * The quote's price of a mode for side bs: 对手价 the other side's best, 挂单价 the own side's,
     * 3/4 the limit up/down, 30 the limit in the order's favour; 超一 moves one tick further in the
     * order's direction.
     */
    public String getPriceEditContent(int mode, boolean chaoYi, char bs) {
        PbStockRecord record = priceData == null ? null : priceData.getStockRecord();
        if (record == null) {
            return "";
        }
        boolean sell = bs == '1';
        int field;
        switch (mode) {
            case 0:
                field = sell ? 72 : 73;
                break;
            case 1:
                field = 5;
                break;
            case 2:
                field = sell ? 73 : 72;
                break;
            case 3:
                field = 70;
                break;
            case 4:
                field = 71;
                break;
            case 30:
                field = sell ? 71 : 70;
                break;
            default:
                return "";
        }
        String price = PbViewTools.getStringByFieldID(record, field);
        if (chaoYi && mode <= 2 && !price.contains("--")) {
            price = PbViewTools.getPriceByStep(price, priceData.getMiniPriceStep(), !sell, record.PriceDecimal);
        }
        return price;
    }

    /** The mode as the order's statistics name it: 超一 makes 0, 1, 2 into 8, 35, 36. */
    public int getPriceModeForStatics() {
        if (chaoYiUsed) {
            if (priceMode == 0) {
                return 8;
            }
            if (priceMode == 1) {
                return 35;
            }
            if (priceMode == 2) {
                return 36;
            }
        }
        return priceMode;
    }

    public void onThemeChanged() {
        refreshModeButtons();
    }

    public void showKeyBoard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyBoard() {
        setVisibility(GONE);
    }
}
