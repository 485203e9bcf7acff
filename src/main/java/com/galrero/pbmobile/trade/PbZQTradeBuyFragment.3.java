package com.galrero.pbmobile.trade;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment. It owns two click listeners: one for the code-input keyboards (digit and
 * letter) and one for the price and count keyboards.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener, PbAutoRefreshHqWithNetworkInter {
    public TextView bondsOccupancyDaysView;
    public LinearLayout contentLayout;
    public TextView fundLabel;
    public TextView emptyView;

    public JSONObject holdStockData;

    public ArrayList<PbTradeZJRecord> zjRecords;

    public TextView limitDownText,limitUpText;

    public ImageView iconView;

    public PbAutoScaleTextView autoScaleTextView;

    public RadioGroup mRadioGroup;

    //keyboard
    public PbStockZMKeyBoard zmKeyboard;
    public PbQqSJPopWindow mQqPopWindow;
    public PbStockDigitKeyBoard digitKeyboard;
    public PbQQCodePriceKeyBoard priceKeyBoard,priceKeyBoard2;
    public PbZqOrderCountKeyBoard orderCountKeyBoard;
    public boolean keyboardVisible =false;

    public PbStockRecord currentStockRecord = null;

    public PbZqCCView ccView;

    public long lastRefreshTime = 0L;

    public RadioButton mRadioRzmc;
    public RadioButton mRadioBuy;
    public RadioButton mRadioSell;

    public View mView;
    public View mPanelView;

    /**
     * Handles the code-input keyboards. Digit, prefix, letter and space keys append their label;
     * confirm closes the keyboard and leaves panel mode; ABC and 123 switch keyboards.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            /*-----------数字键盘------------*/
            if (id == R.id.btn_digit_1 || id == R.id.btn_digit_2 || id == R.id.btn_digit_3
                    || id == R.id.btn_digit_4 || id == R.id.btn_digit_5 || id == R.id.btn_digit_6
                    || id == R.id.btn_digit_7 || id == R.id.btn_digit_8 || id == R.id.btn_digit_9
                    || id == R.id.btn_digit_0) {
                String txt = ((TextView) v).getText().toString();
                // An empty field is set to the key's label; otherwise the label is appended. The
                // same rule applies in every append branch below.
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                setPanelMode(PbZQTradeBuyFragment.this, false);
            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 || id == R.id.btn_digit_000
                    || id == R.id.btn_digit_002 || id == R.id.btn_digit_300) {
                /*-----------600开头------------*/
                String txt = ((Button) v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_digit_ABC) {
				/*
				输入代码
				*/
                if (getStockKeyBoard(PbZQTradeBuyFragment.this) == null) {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                    setStockKeyBoard(PbZQTradeBuyFragment.this, new PbStockZMKeyBoard(getContextActivity(PbZQTradeBuyFragment.this), getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this), false));
                    // A non-focusable popup that ignores outside touches stays open while the rest
                    // of the screen is used. It closes only through the keys that dismiss it.
                    getStockKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getStockKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    // Both keyboards are anchored at the bottom centre of the same search view
                    // container, so switching keeps them in one place.
                    getStockKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).dismiss();
                    getStockKeyBoard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    getStockKeyBoard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getStockKeyBoard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getStockKeyBoard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_digit_clear) {
                // Clearing only a non-empty field avoids a redundant text change notification.
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() > 0) {
                    getCodeInput(PbZQTradeBuyFragment.this).setText("");
                }
            }
			/*-----------字母键盘--------------*/
            else if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c
                    || id == R.id.btn_zm_d || id == R.id.btn_zm_e || id == R.id.btn_zm_f
                    || id == R.id.btn_zm_g || id == R.id.btn_zm_h || id == R.id.btn_zm_i
                    || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l
                    || id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o
                    || id == R.id.btn_zm_p || id == R.id.btn_zm_q || id == R.id.btn_zm_r
                    || id == R.id.btn_zm_s || id == R.id.btn_zm_t || id == R.id.btn_zm_u
                    || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x
                    || id == R.id.btn_zm_y || id == R.id.btn_zm_z) {
                String txt = ((Button) v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_zm_space) {
                // The space key follows the same append rule as the letters.
                String txt = ((Button) v).getText().toString();
                if (getCodeInput(PbZQTradeBuyFragment.this).getText().length() == 0)
                {
                    getCodeInput(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String fInput = getCodeInput(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getCodeInput(PbZQTradeBuyFragment.this).setText(fInput);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
				/*
				输入代码
				*/
                getStockKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                // Mirrors the ABC branch. The digit keyboard is created once, then rebound to the
                // code input on each later switch.
                if (getDigitKeyboard(PbZQTradeBuyFragment.this) == null) {
                    setDigitKeyboard(PbZQTradeBuyFragment.this, new PbStockDigitKeyBoard(getFragmentActivity2(PbZQTradeBuyFragment.this), getClickListener(PbZQTradeBuyFragment.this), getCodeInput(PbZQTradeBuyFragment.this)));
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    getDigitKeyboard(PbZQTradeBuyFragment.this).ResetKeyboard(getCodeInput(PbZQTradeBuyFragment.this));
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setOutsideTouchable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).setFocusable(false);
                    getDigitKeyboard(PbZQTradeBuyFragment.this).showAtLocation(mView.findViewById(R.id.llayout_zq_jy_order_serach_view_down), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btn_zm_confirm) {
                // Confirm on either keyboard dismisses it and turns panel mode off.
                getStockKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                setPanelMode(PbZQTradeBuyFragment.this, false);
            }
        }
    };
    public TextView mMesageView;
    public EditText etOrderPrice;
    public ListView historyListView;
    public PbZQTradeSearchAdapter historyAdapter;

    public ListView fastSearchListView;
    public PbZQTradeSearchAdapter searchAdapter;

    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            /*-----------数字键盘------------*/
            //price
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3
                    || id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6
                    || id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9
                    || id == R.id.btn_price_0) {
                String txt = ((Button) v).getText().toString();
                // A typed digit replaces the field when it is empty or when a quick-price row is
                // selected (index other than -1). That way a preset price is overwritten, not
                // extended; e.g. a preset followed by "5" leaves just "5".
                if (getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().length() == 0  || getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1)
                {
                    getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt == null) {
                    } else {
                        String s1 = getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
                // Any manual price edit clears the quick-price button state and the selected
                // option index. This keeps both back at -1, which the replace rule above depends
                // on.
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                setSelectedOptionIndex(PbZQTradeBuyFragment.this, -1);
                getMessageView(PbZQTradeBuyFragment.this).setText(getContextActivity2(PbZQTradeBuyFragment.this).getResources().getString(R.string.IDS_QQ_XianzJia));
                // The popup may not exist yet. If it does, its selection goes back to entry 0 and
                // an open popup is closed.
                if (getQqPopWindow(PbZQTradeBuyFragment.this) != null) {
                    getQqPopWindow(PbZQTradeBuyFragment.this).setCurrentSelected(0);
                    if (getQqPopWindow(PbZQTradeBuyFragment.this).isShowing()) {
                        getQqPopWindow(PbZQTradeBuyFragment.this).dismiss();
                    }
                }
                getViewY(PbZQTradeBuyFragment.this).setEnabled(true);
                getViewX(PbZQTradeBuyFragment.this).setEnabled(true);
                // Every price change restarts this timer with 100L.
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                triggerDeliveryVisibility(PbZQTradeBuyFragment.this);
            }
            else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                    || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                    || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                    || id == R.id.btn_count_0 || id == R.id.btn_count_00)
            {
                String txt = ((Button) v).getText().toString();
                {
                    // Count keys always append, even to an empty field, so leading zeros can
                    // occur: "00" then "5" gives "005".
                    if (txt != null)
                    {

                        String s1 = getOrderCountEditText(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getOrderCountEditText(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
            }
            else if (id == R.id.btn_price_point) {
                String txt = ((Button) v).getText().toString();
                // Same replace-or-append rule as the price digits. Unlike them, this leaves the
                // message text, popup and enabled views unchanged.
                if (getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().length() == 0  || getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1)
                {
                    getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(txt);
                } else {
                    if (txt != null) {
                        String s1 = getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().toString() + txt;
                        getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(s1);
                    }
                }
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                setSelectedOptionIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_clear)
            {
                getOrderPriceEditText(PbZQTradeBuyFragment.this).setText("");
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                setSelectedOptionIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_count_clear)
            {
                getOrderCountEditText(PbZQTradeBuyFragment.this).setText("");
            }
            else if (id == R.id.btn_price_del)
            {
                // While a quick-price row is selected the field holds a preset, so delete clears
                // all of it instead of one character.
                if(getSelectedRowIndex(PbZQTradeBuyFragment.this) != -1){
                    getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(""); //清除当前选中行信息
                }else{
                    // Only a non-empty field is shortened, so substring never sees length 0.
                    // Example: "12.3" becomes "12.".
                    if ( getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().length() > 0 ) {
                        String fInput = getOrderPriceEditText(PbZQTradeBuyFragment.this).getText().toString();
                        String Input = fInput.substring(0, fInput.length() - 1);
                        getOrderPriceEditText(PbZQTradeBuyFragment.this).setText(Input);
                    }
                }
                applyChaoYiBtn(PbZQTradeBuyFragment.this, -1);
                setSelectedOptionIndex(PbZQTradeBuyFragment.this, -1);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_count_del)
            {
                // The same guard keeps substring off an empty count field.
                if(getOrderCountEditText(PbZQTradeBuyFragment.this).getText().length() > 0)
                {
                    String fInput = getOrderCountEditText(PbZQTradeBuyFragment.this).getText().toString();
                    String Input = fInput.substring(0, fInput.length() - 1);
                    getOrderCountEditText(PbZQTradeBuyFragment.this).setText(Input);
                }
            }
            else if (id == R.id.btn_price_wc)
            {
                // Both done keys close their keyboard and then check the order count parsed from
                // the count field. The price done key does this as well.
                getPriceKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                int zhongwei = PbSTD.StringToInt(getOrderCountEditText(PbZQTradeBuyFragment.this).getText().toString());
                checkOrderCount(PbZQTradeBuyFragment.this, zhongwei);
            }
            else if (id == R.id.btn_count_wc)
            {
                getOrderCountKeyBoard(PbZQTradeBuyFragment.this).dismiss();
                int zhongwei = PbSTD.StringToInt(getOrderCountEditText(PbZQTradeBuyFragment.this).getText().toString());
                checkOrderCount(PbZQTradeBuyFragment.this, zhongwei);
            }
            else if (id == R.id.btn_count_first)
            {
                // The four fixed-amount keys map to indexes 0 to 3 in order.
                setFixAmountContent(0);
            }
            else if (id == R.id.btn_count_second)
            {
                setFixAmountContent(1);
            }
            else if (id == R.id.btn_count_third)
            {
                setFixAmountContent(2);
            }
            else if (id == R.id.btn_count_fourth)
            {
                setFixAmountContent(3);
            }
            else if (id == R.id.btn_price_duishoujia)
            {
                // The index given to applyChaoYiBtn matches the index into sKjbjTypesSH (0, 1, 2
                // in the three quick-price branches). Keep the two in step when adding a button.
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 0);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[0]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_zuixinjia)
            {
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 1);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[1]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_guadanjia)
            {
                applyChaoYiBtn(PbZQTradeBuyFragment.this, 2);
                applyPriceEditContent(PbZQTradeBuyFragment.this, PbQqSJPopWindow.sKjbjTypesSH[2]);
                startKmslTimer(PbZQTradeBuyFragment.this, 100L);
            }
            else if (id == R.id.btn_price_chaojia)
            {
                // The super-price key does nothing unless the price keyboard reports it enabled.
                if(getPriceKeyBoard(PbZQTradeBuyFragment.this).getChaoYiEnable()){
                    if (!isOptionReady(PbZQTradeBuyFragment.this)){
                        setInitiatedByUser(PbZQTradeBuyFragment.this, true);
                    }
                    // The selected row index must be a valid index into sKjbjTypesSH at this
                    // point; at -1 the array access throws.
                    String shicaijiahu = PbQqSJPopWindow.sKjbjTypesSH[getSelectedRowIndex(PbZQTradeBuyFragment.this)];
                    applyPriceEditContent(PbZQTradeBuyFragment.this, shicaijiahu);
                    startKmslTimer(PbZQTradeBuyFragment.this, 100L);
                }
            }
        }
    };
}
