package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

//////////////////////下单界面///////////////
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    public RadioGroup directionGroup;
    public int accountIndex;
    public RadioButton buyRadio;
    public int branchIndex;
    public RadioButton sellRadio;
    public PbModuleObject moduleObject;
    public View contentView;
    public View bottomBarView;
    public RadioButton expiryDefaultRadio;
    public ViewFlipper viewFlipper;
    public PbQhMxView mxView;
    public PbGJSTrendFiveView trendFiveView;
    public PbGjsSelfView selfView;
    public JSONObject dataSearchJson;
    public JSONObject configJson;
    public ImageView arrowImage;
    public JSONObject orderJson;
    public TextView priceTypeText;
    public View separatorLine;
    public JSONArray arrayParams;
    public ArrayList<PbTradeZJRecord> zjRecords;
    public TextView[] valueViews;
    public EditText quantityEdit;
    public View buyPanel;
    public View sellPanel;
    /**
     * Starts at 1, and ChangeView treats a matching index as already shown.
     */
    public int currentPage = 1;
    public PbCodeInfo currentCodeInfo = null;
    /**
     * Both start off. The FOK/FAK keys keep at most one of them true.
     */
    public boolean mbFok = false;
    public boolean mbFak = false;
    /**
     * Request codes kept apart, one for buy and one for sell.
     */
    public int buyRequestCode = 201;
    public int sellRequestCode = 203;
    /**
     * priceTick and priceDecimals must agree: 4 decimals gives a step of 0.0001.
     */
    public float priceTick = 0.0001F;
    public int priceDecimals = 4;
    public int amountStep = 1;
    public int chaoYiState = -1;
    public int holdCount = 0;

    /**
     * Shared handler for the price keypad, the quantity keypad and the FOK/FAK keys. Every action
     * that changes the price ends with updateOrderPriceBtn, refreshOrderInfo and a 100 ms
     * forwardStartKmslTimer, so new price branches should keep that tail.
     */
    public View.OnClickListener priceKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 ||
                    id == R.id.btn_price_3 || id == R.id.btn_price_4 ||
                    id == R.id.btn_price_5 || id == R.id.btn_price_6 ||
                    id == R.id.btn_price_7 || id == R.id.btn_price_8 ||
                    id == R.id.btn_price_9 || id == R.id.btn_price_0) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                // A digit is appended only to a typed limit price: the field is non-empty, the
                // price type is -1 and the type is not fixed. Otherwise the field holds a
                // quoted-price label or nothing, and the digit replaces it rather than being glued
                // onto the label.
                if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0 && getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    if (btnStr != null) {
                        String price = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(price);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
                // Typing a price drops any quick-price choice. -1 in both calls means nothing is
                // selected.
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                // a typed price switches the order back to a limit order
                getPriceTypeText(PbGJSTradeOrderFragment.this).setText(getContextActivity(PbGJSTradeOrderFragment.this).getResources().getString(R.string.IDS_QHXianJiaWeitTuo));
                // The quoted-price popup goes back to its first entry and closes, so it does not
                // keep showing a price type that no longer applies.
                if (getSjPopWindow(PbGJSTradeOrderFragment.this) != null) {
                    getSjPopWindow(PbGJSTradeOrderFragment.this).setCurrentSelected(0);
                    if (getSjPopWindow(PbGJSTradeOrderFragment.this).isShowing()) {
                        getSjPopWindow(PbGJSTradeOrderFragment.this).dismiss();
                    }
                }
                // Both order panels are re-enabled because a typed price is always submittable
                // from either side.
                getBuyPanel(PbGJSTradeOrderFragment.this).setEnabled(true);
                getSellPanel(PbGJSTradeOrderFragment.this).setEnabled(true);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_count_1 || id == R.id.btn_count_2 ||
                    id == R.id.btn_count_3 || id == R.id.btn_count_4 ||
                    id == R.id.btn_count_5 || id == R.id.btn_count_6 ||
                    id == R.id.btn_count_7 || id == R.id.btn_count_8 ||
                    id == R.id.btn_count_9 || id == R.id.btn_count_0 ||
                    id == R.id.btn_count_00) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (btnStr != null) {
                    String price = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(price);
                }

            } else if (id == R.id.btn_price_del) {
                // A typed price loses one character. A quoted-price label cannot be trimmed a
                // character at a time, so it is cleared whole.
                if (getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    String str = "";
                    if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                        str = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString();
                        // Safe because the length was checked above, so an empty field is never
                        // cut.
                        str = str.substring(0, str.length() - 1);
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(str);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                }
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_count_del) {
                // Count delete has no price-type rule; the count field only ever holds typed
                // digits.
                if (getCountEditText(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    String str = getCountEditText(PbGJSTradeOrderFragment.this).getText().toString();
                    str = str.substring(0, str.length() - 1);
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(str);
                }

            } else if (id == R.id.btn_price_clear) {
                getPriceEdit(PbGJSTradeOrderFragment.this).setText("");
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_point) {
                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getPriceEdit(PbGJSTradeOrderFragment.this).getText().length() != 0 && getPriceType(PbGJSTradeOrderFragment.this) == -1 && !isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                    if (btnStr != null) {
                        String price = getPriceEdit(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getPriceEdit(PbGJSTradeOrderFragment.this).setText(price);
                    }
                } else {
                    getPriceEdit(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, -1);
                setSelectedIndex(PbGJSTradeOrderFragment.this, -1);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_wc) {
                getPriceKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_count_wc) {
                getCountKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_count_clear) {
                getCountEditText(PbGJSTradeOrderFragment.this).setText("");

            } else if (id == R.id.btn_count_first) {
                // The four preset quantity keys read user settings. They fall back to 5, 10, 15
                // and 20 when nothing is stored, and they replace the count rather than append to
                // it.
                int countFirst = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
                String btnStr = String.valueOf(countFirst);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_count_second) {
                int countSecond = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
                String btnStr = String.valueOf(countSecond);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_count_third) {
                int countThird = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
                String btnStr = String.valueOf(countThird);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }
            } else if (id == R.id.btn_count_fourth) {
                int countFourth = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
                String btnStr = String.valueOf(countFourth);
                if (btnStr != null) {
                    getCountEditText(PbGJSTradeOrderFragment.this).setText(btnStr);
                }

            } else if (id == R.id.btn_price_duishoujia) {
                // The quick-price keys pass the same index to applyChaoYiBtn and to sKjbjTypesSH:
                // 0, 1 and 2. The highlighted key and the label shown stay in step only while both
                // orders match.
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 0);
                String[] strs = PbQqSJPopWindow.sKjbjTypesSH;
                String str = strs[0];
                setPriceEditContent(str);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_zuixinjia) {
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 1);
                String[] strs = PbQqSJPopWindow.sKjbjTypesSH;
                String str = strs[1];
                setPriceEditContent(str);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_guadanjia) {
                applyChaoYiBtn(PbGJSTradeOrderFragment.this, 2);
                String[] strs = PbQqSJPopWindow.sKjbjTypesSH;
                String str = strs[2];
                setPriceEditContent(str);
                updateOrderPriceBtn();
                refreshOrderInfo(PbGJSTradeOrderFragment.this);
                forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);

            } else if (id == R.id.btn_price_chaojia) {
                // The over-price key does nothing unless the price keyboard enables it.
                if (getPriceKeyBoard(PbGJSTradeOrderFragment.this).getChaoYiEnable()) {
                    if (!isPriceTypeFixed(PbGJSTradeOrderFragment.this)) {
                        // When the type is not fixed, the price flag is set before the label is
                        // looked up, so getPriceType reflects the over-price choice.
                        setPriceFlag(PbGJSTradeOrderFragment.this, true);
                    }
                    String[] strs = PbQqSJPopWindow.sKjbjTypesSH;
                    // getPriceType must return an index within sKjbjTypesSH here. The typed-price
                    // value -1 would throw.
                    String str = strs[getPriceType(PbGJSTradeOrderFragment.this)];
                    setPriceEditContent(str);
                    updateOrderPriceBtn();
                    refreshOrderInfo(PbGJSTradeOrderFragment.this);
                    forwardStartKmslTimer(PbGJSTradeOrderFragment.this, 100L);
                }
            } else if (id == R.id.pb_key_fok) {
                // FOK and FAK are mutually exclusive. Switching one on clears the other and its
                // key. Switching one off leaves the other as it was.
                if (mbFok) {
                    mbFok = false;
                } else {
                    mbFok = true;
                    mbFak = false;
                    refreshFakKey(PbGJSTradeOrderFragment.this, false);
                }
                refreshFokKey(PbGJSTradeOrderFragment.this, mbFok);

            } else if (id == R.id.pb_key_fak) {
                if (mbFak) {
                    mbFak = false;
                } else {
                    mbFak = true;
                    mbFok = false;
                    refreshFokKey(PbGJSTradeOrderFragment.this, false);
                }
                refreshFakKey(PbGJSTradeOrderFragment.this, mbFak);
            }
        }
    };

    /**
     * Handles the letter and digit keyboards. These edit the title view, not the price or count
     * fields.
     */
    public View.OnClickListener digitKeyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_zm_a || id == R.id.btn_zm_b || id == R.id.btn_zm_c || id == R.id.btn_zm_d ||
                    id == R.id.btn_zm_e || id == R.id.btn_zm_f || id == R.id.btn_zm_g || id == R.id.btn_zm_h ||
                    id == R.id.btn_zm_i || id == R.id.btn_zm_j || id == R.id.btn_zm_k || id == R.id.btn_zm_l ||
                    id == R.id.btn_zm_m || id == R.id.btn_zm_n || id == R.id.btn_zm_o || id == R.id.btn_zm_p ||
                    id == R.id.btn_zm_q || id == R.id.btn_zm_r || id == R.id.btn_zm_s || id == R.id.btn_zm_t ||
                    id == R.id.btn_zm_u || id == R.id.btn_zm_v || id == R.id.btn_zm_w || id == R.id.btn_zm_x ||
                    id == R.id.btn_zm_y || id == R.id.btn_zm_z) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                // On an empty title the key text is set directly. Otherwise it is appended, so the
                // title grows one key at a time.
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }
            } else if (id == R.id.btn_zm_123) {
                getZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_zm_confirm) {
                getZMKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_zm_space) {
                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_600 || id == R.id.btn_digit_601 ||
                    id == R.id.btn_digit_000 || id == R.id.btn_digit_002 ||
                    id == R.id.btn_digit_300) {

                Button btn = (Button) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_0 || id == R.id.btn_digit_1 ||
                    id == R.id.btn_digit_2 || id == R.id.btn_digit_3 ||
                    id == R.id.btn_digit_4 || id == R.id.btn_digit_5 ||
                    id == R.id.btn_digit_6 || id == R.id.btn_digit_7 ||
                    id == R.id.btn_digit_8 || id == R.id.btn_digit_9) {

                // Cast to TextView rather than Button, so these keys work whether the layout uses
                // plain TextViews or Buttons.
                TextView btn = (TextView) v;
                String btnStr = btn.getText().toString();
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() == 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText(btnStr);
                } else {
                    if (btnStr != null) {
                        String price = getTitleView(PbGJSTradeOrderFragment.this).getText().toString() + btnStr;
                        getTitleView(PbGJSTradeOrderFragment.this).setText(price);
                    }
                }

            } else if (id == R.id.btn_digit_confirm) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_digit_back) {
                // the back key has no action here

            } else if (id == R.id.btn_digit_ABC) {
                getDigitKeyBoard(PbGJSTradeOrderFragment.this).dismiss();

            } else if (id == R.id.btn_digit_clear) {
                // Clear empties the whole title. It skips setText when the title is already empty.
                if (getTitleView(PbGJSTradeOrderFragment.this).getText().length() > 0) {
                    getTitleView(PbGJSTradeOrderFragment.this).setText("");
                }
            }
        }
    };

    public static ImageView getArrowImage(PbGJSTradeOrderFragment fragment) {
        return fragment.arrowImage;
    }

    public static TextView getPriceTypeText(PbGJSTradeOrderFragment fragment) {
        return fragment.priceTypeText;
    }

    /**
     * getOwnerActivity and getParentActivity both return mActivity.
     */
    public static Activity getOwnerActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View getBuyPanel(PbGJSTradeOrderFragment fragment) {
        return fragment.buyPanel;
    }

    public static Activity getParentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View getSellPanel(PbGJSTradeOrderFragment fragment) {
        return fragment.sellPanel;
    }

    /**
     * Swaps the flipper's content to the given view. The early return stops the same page being
     * added twice.
     */
    private void ChangeView(int viewIndex, View view) {
        if (viewIndex == currentPage) {
            return;
        }
        // The new view is added before showNext so that a next child exists. The old view is then
        // removed from index 0. If the flipper started with one child, it still holds exactly one
        // afterwards.
        this.viewFlipper.addView(view);
        currentPage = viewIndex;
        this.viewFlipper.showNext();
        this.viewFlipper.removeViewAt(0);
    }

    public static PbGjsSelfView getSelfView(PbGJSTradeOrderFragment fragment) {
        return fragment.selfView;
    }

    /**
     * Static forwarders let the anonymous listeners above reach the fragment's key-state setters
     * through PbGJSTradeOrderFragment.this.
     */
    public static void refreshFakKey(PbGJSTradeOrderFragment fragment, boolean status) {
        fragment.setFakKeyState(status);
    }

    public static void invokeResetPriceInputs(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceInputs();
    }

    public static void refreshFokKey(PbGJSTradeOrderFragment fragment, boolean status) {
        fragment.setFokKeyState(status);
    }

}
