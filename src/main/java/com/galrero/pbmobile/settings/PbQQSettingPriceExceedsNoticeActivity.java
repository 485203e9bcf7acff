/*
 * Edits stored price-exceed notice settings under "MySettingConfig": three on/off switches and two
 * multipliers. The buy value must be above 1 and the sell value must lie strictly between 0 and 1.
 * onPreCreated inflates the layout, initView binds views and wires each toggle to save its
 * preference, initData loads stored values, and initViewColors applies theme colors. Tapping a
 * value view opens a PbAlertDialog whose edit box is filtered by LengthWatcher; its confirm button
 * validates the number, updates the float field, saves the typed string and shows it.
 * noticeBuyValue and noticeSellValue are shared state: they seed each dialog's initial text, and
 * invalid input opens a separate notice dialog.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.math.BigDecimal;

import net.minidev.json.JSONObject;

public class PbQQSettingPriceExceedsNoticeActivity extends PbBaseActivity implements View.OnClickListener {

    public ImageView backButton;

    public TextView titleView;

    public ToggleButton buyToggle;

    public ToggleButton sellToggle;

    public ToggleButton fusingToggle;

    public TextView sellValueView;

    public TextView buyValueView;

    public PbAlertDialog sellDialog;

    public PbAlertDialog buyDialog;

    public PbAlertDialog invalidValueDialog;

    /**
     * Default buy multiplier; initData falls back to it when nothing is stored, and each buy
     * dialog starts from its current value.
     */
    public float noticeBuyValue = 8;

    /**
     * Default sell multiplier, used the same way for the sell dialog.
     */
    public float noticeSellValue = 0.2f;

    /**
     * Each message returns early on a null bundle or a false preHandleMessage; the switch on
     * msg.what has only a default branch.
     */
    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            if (!preHandleMessage(msg)) {
                return;
            }
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Toggle states are stored inverted: 0 means checked. Multipliers are stored as strings and
     * parsed into the float fields.
     */
    private void initData() {
        int buy = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeBuy", 0);
        int sell = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeSell", 0);
        int fusing = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PriceExceedsNoticeFusing", 0);

        // The fallback is the float's string form, so the default buy value reads as "8.0".
        String buyValueStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeBuy", String.valueOf(noticeBuyValue));
        String sellValueStr = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PriceExceedsMultiplicativeSell", String.valueOf(noticeSellValue));
        try {
            // If parsing fails, the exception is printed and noticeBuyValue keeps its previous
            // value.
            noticeBuyValue = Float.valueOf(buyValueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            noticeSellValue = Float.valueOf(sellValueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // stripTrailingZeros with toPlainString drops redundant zeros without using exponent form.
        // For example, "8.0" becomes "8" and "0.20" becomes "0.2", while "10" stays "10" instead
        // of "1E+1".
        BigDecimal sellbd = new BigDecimal(String.valueOf(sellValueStr));
        sellbd = sellbd.stripTrailingZeros();
        sellValueStr = sellbd.toPlainString();

        BigDecimal buybd = new BigDecimal(String.valueOf(buyValueStr));
        buybd = buybd.stripTrailingZeros();
        buyValueStr = buybd.toPlainString();

        sellValueView.setText(sellValueStr);
        buyValueView.setText(buyValueStr);

        // The toggle listeners from initView are already set, so any state change here re-saves
        // the value just loaded.
        buyToggle.setChecked(buy == 0);
        sellToggle.setChecked(sell == 0);
        fusingToggle.setChecked(fusing == 0);

        // Each value view opens its own dialog, which rebuilds from the current float field.
        sellValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSellPriceDialog();
            }
        });
        buyValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyPriceDialog();
            }
        });
    }

    /**
     * Must run after setContentView. Each toggle listener saves 0 when checked and 1 when
     * unchecked.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_trade_price_exceeds_notice);
        titleView.setVisibility(View.VISIBLE);

        sellValueView = (TextView) findViewById(R.id.et_price_exceeds_sell_multiplicative);
        buyValueView = (TextView) findViewById(R.id.et_price_exceeds_buy_multiplicative);
        buyToggle = findViewById(R.id.tb_price_exceeds_buy);
        buyToggle.setOnCheckedChangeListener((v, checked) -> PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeBuy", !checked ? 1 : 0));
        sellToggle = findViewById(R.id.tb_price_exceeds_sell);
        sellToggle.setOnCheckedChangeListener((v, checked) -> PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeSell", !checked ? 1 : 0));
        fusingToggle = findViewById(R.id.tb_price_fusing);
        fusingToggle.setOnCheckedChangeListener((v, checked) -> PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PriceExceedsNoticeFusing", !checked ? 1 : 0));
    }

    /**
     * Sets theme background and text colors by view id, using color keys that PbThemeManager
     * resolves.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_qq_pzn, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.price_exceeds_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_buy, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_exceeds_sell, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.v_price_fusing, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_buy, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_exceeds_sell, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_price_fusing, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_buy, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_exceeds_sell, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_multiplicative, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.price_fusing, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_buy_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_sell_hint, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_price_exceeds_hint, "c_1_8");
    }

    /**
     * Views are bound before initData fills them, and colors are applied last.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_qq_price_exceeds);
        initView();
        initData();
        initViewColors();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            // Routed through onBackPressed so any open multiplier dialog is dismissed before the
            // activity goes back.
            onBackPressed();
        }
    }

    /**
     * 显示买入价倍数设置弹框
     */
    public void showBuyPriceDialog() {
        // Dismisses and clears a previous dialog if it is still showing, then drops the reference,
        // so only one buy dialog is tracked.
        if (buyDialog != null) {
            if (buyDialog.isShowing()) {
                buyDialog.dismiss();
                buyDialog.clear();
            }
            buyDialog = null;
        }
        // Builds the initial text from the float. For example, 8f gives "8.0", which becomes "8",
        // and 1.5f gives "1.5".
        BigDecimal bd = new BigDecimal(String.valueOf(noticeBuyValue));
        bd = bd.stripTrailingZeros();
        String plainString = bd.toPlainString();

        buyDialog = new PbAlertDialog(this).builder()
                .setTitle("请输入参数")
                .setMsg("参数输入范围大于1，小数点后最多4位")
                .setEdit(plainString, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new LengthWatcher())
                .setShowEditInput(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getBuyDialog(PbQQSettingPriceExceedsNoticeActivity.this) != null) {
                            getBuyDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                        }
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener reads buyDialog through the static getter at click time. An
                        // empty entry returns without closing the dialog.
                        String string = getBuyDialog(PbQQSettingPriceExceedsNoticeActivity.this).getEditText().trim();
                        if (string.isEmpty()) {
                            return;
                        }
                        try {
                            float value = Float.valueOf(string);
                            // Rejects 1 and below, NaN, and overflow. A string of forty 9s parses
                            // to Infinity and is rejected by the isInfinite check.
                            if (value > 1 && !Float.isInfinite(value)) {
                                noticeBuyValue = value;
                                // Saves and shows the typed string, not the float. For example,
                                // "1.50" is shown as typed now but appears as "1.5" after the next
                                // initData.
                                PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeBuy", string);

                                getBuyValueView(PbQQSettingPriceExceedsNoticeActivity.this).setText(string);
                                getBuyDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();

                            } else {
                                showInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity.this);
                            }
                        } catch (Exception e) {
                            // A value that cannot be parsed, such as a lone ".", ends here:
                            // nothing is saved and the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                }, false);
        buyDialog.show();
    }

    /**
     * 显示卖出价倍数设置弹框
     */
    public void showSellPriceDialog() {
        // Same replace-and-reset step as the buy dialog, applied to sellDialog.
        if (sellDialog != null) {
            if (sellDialog.isShowing()) {
                sellDialog.dismiss();
                sellDialog.clear();
            }
            sellDialog = null;
        }
        // For example, the default 0.2f gives "0.2" as the initial text.
        BigDecimal bd = new BigDecimal(String.valueOf(noticeSellValue));
        bd = bd.stripTrailingZeros();
        String plainString = bd.toPlainString();

        sellDialog = new PbAlertDialog(this).builder()
                .setTitle("请输入参数")
                .setMsg("参数输入范围大于0并且小于1，小数点后最多4位")
                .setEdit(plainString, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new LengthWatcher())
                .setShowEditInput(true)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getSellDialog(PbQQSettingPriceExceedsNoticeActivity.this) != null) {
                            getSellDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                        }
                    }
                }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String string = getSellDialog(PbQQSettingPriceExceedsNoticeActivity.this).getEditText().trim();
                        if (string.isEmpty()) {
                            return;
                        }
                        try {
                            float value = Float.valueOf(string);
                            // Both bounds are strict, so 0 and 1 are rejected. NaN and infinite
                            // values fail the comparison and also reach the invalid-value dialog.
                            if (value > 0 && value < 1) {
                                noticeSellValue = value;
                                // Like the buy path, stores the typed string rather than the
                                // parsed float.
                                PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PriceExceedsMultiplicativeSell", string);

                                getSellValueView(PbQQSettingPriceExceedsNoticeActivity.this).setText(string);
                                getSellDialog(PbQQSettingPriceExceedsNoticeActivity.this).dismiss();
                            } else {
                                showInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, false);
        sellDialog.show();
    }

    /**
     * Static accessors let the anonymous button listeners read the activity's current dialog and
     * view fields when clicked.
     */
    public static PbAlertDialog getSellDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.sellDialog;
    }

    public static TextView getSellValueView(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.sellValueView;
    }

    public static void showInvalidValueDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        activity.showInvalidValueDialog();
    }

    /**
     * Replaces any showing notice dialog with a new one. Its confirm button has an empty click
     * handler, and a touch outside cancels it.
     */
    private void showInvalidValueDialog() {
        if (invalidValueDialog != null) {
            if (invalidValueDialog.isShowing()) {
                invalidValueDialog.dismiss();
                invalidValueDialog.clear();
            }
            invalidValueDialog = null;
        }

        invalidValueDialog = new PbAlertDialog(this).builder();
        invalidValueDialog.setTitle("提示")
                .setMsg("输入数值无效")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        invalidValueDialog.show();
    }

    public static PbAlertDialog getBuyDialog(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.buyDialog;
    }

    public static TextView getBuyValueView(PbQQSettingPriceExceedsNoticeActivity activity) {
        return activity.buyValueView;
    }

    /**
     * 规范输入格式：去除多余的开头0，开头为小数点时补0，小数点后最多保留4位
     */
    public class LengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // The leading-character fix only runs for two or more characters, so a lone "0" or "."
            // is left as typed.
            int length = s.length();
            if (length > 1) {
                char oldStartCharacter = s.charAt(0);
                char newStartCharacter = s.charAt(1);
                // "05" loses its first character to become "5". "0.5" is kept because the second
                // character is the dot.
                if (oldStartCharacter == '0' && newStartCharacter != '.') {
                    s.delete(0, 1);
                } else if (oldStartCharacter == '.') {
                    // ".5" becomes "0.5". Changing the Editable here makes the watcher run again,
                    // so "005" is reduced to "05" and then "5" over successive calls.
                    s.insert(0, "0");
                }
            }

            // A value of 0 means no dot was found. A dot at index 0 cannot remain once the text is
            // longer than one character, because the step above prefixes a 0.
            int dotPosition = 0;

            for (int index = 0; index < s.length(); index++) {
                if (s.charAt(index) == '.') {
                    dotPosition = index;
                    break;
                }
            }

            // Keeps at most four digits after the dot. For "1.23456" the dot is at 1, the length 7
            // exceeds 5, and deleting from index 6 leaves "1.2345".
            if (dotPosition > 0 && s.length() > dotPosition + 4) {
                int delete = dotPosition + 4;
                s.delete(delete + 1, s.length());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Dismisses and clears both multiplier dialogs, if showing, before the default back
        // handling closes the activity.
        if (sellDialog != null) {
            if (sellDialog.isShowing()) {
                sellDialog.dismiss();
                sellDialog.clear();
            }
            sellDialog = null;
        }
        if (buyDialog != null) {
            if (buyDialog.isShowing()) {
                buyDialog.dismiss();
                buyDialog.clear();
            }
            buyDialog = null;
        }
        super.onBackPressed();
    }
}
