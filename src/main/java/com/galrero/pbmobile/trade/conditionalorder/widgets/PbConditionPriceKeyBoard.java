/*
 * A price-entry keypad view that edits the text of a TextView supplied by the caller. Every key
 * shares one click listener, which switches on the view id. After each edit the text is passed
 * through the IPStepMove formatter, written back, and reported through onValueChanged. setInput
 * must run first, because the listener ignores every key while stepMover is null. The done keys
 * only ask HideListener to close the keypad.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionPriceKeyBoard extends FrameLayout {
    /**
     * Supplies the target field through getPriceEdit; while it is null, getPriceEditContent
     * returns an empty string.
     */
    public IPViewControl viewControl;
    /**
     * Supplies the step size, up/down stepping, formatting and change callback; while it is null,
     * key presses and refreshPriceText do nothing and getMinPriceStep returns 0.
     */
    public IPStepMove stepMover;

    // the first digit typed after setInput replaces the existing text
    public boolean replaceOnInput = true;

    public interface IPViewControl {
        TextView getPriceEdit();

        /**
         * Returning false hides the minimum-step label in showPriceStep.
         */
        default boolean showPriceStep() {
            return true;
        }

        /**
         * Read by showZhengFuSign to show or hide the sign-toggle key.
         */
        default boolean showSign() {
            return true;
        }
    }

    public PbConditionPriceKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    public PbConditionPriceKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            t.recycle();
        }
        initLayout();
    }

    public HideListener hideListener;

    public interface HideListener {
        void onHideKeyboard();
    }

    public void setHideListener(HideListener listener) {
        hideListener = listener;
    }

    /**
     * Index i holds the key for digit i; filled by initPriceKeyDigits and read by
     * applyButtonBackgrounds.
     */
    public TextView[] digitButtons;

    /**
     * Order matters: the layout must be inflated before lookups, and digitButtons must be filled
     * before applyButtonBackgrounds iterates it.
     */
    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_condition_price_keyboard, this);
        initPriceKeyDigits();
        applyButtonBackgrounds();
    }

    /**
     * Ids the inflated layout lacks are skipped rather than failing.
     */
    private void bindClick(View view,int id, OnClickListener event) {
        if (view.findViewById(id) != null) {
            view.findViewById(id).setOnClickListener(event);
        }
    }

    public void initPriceKeyDigits() {
        OnClickListener event = itemsOnClick;
        digitButtons = new TextView[10];
        // Ids are resolved by name, "btn_price_0" to "btn_price_9", so index i is digit i. The
        // listener is set without a null check, so the layout must contain all ten.
        for (int i = 0; i < digitButtons.length; i++) {
            String viewName = "btn_price_" + i;
            int res = getContext().getResources().getIdentifier(viewName, "id", getContext().getPackageName());
            digitButtons[i] = findViewById(res);
            digitButtons[i].setOnClickListener(event);
        }

        bindClick(this, R.id.btn_price_point, event);
        bindClick(this, R.id.btn_price_wc, event);
        bindClick(this, R.id.btn_price_del, event);
        bindClick(this, R.id.btn_price_jia, event);
        bindClick(this, R.id.btn_price_jian, event);
        bindClick(this, R.id.btn_price_zhengfu, event);
        bindClick(this, R.id.pb_price_next_setting, event);
    }

    private TextView getPriceEditText() {
        if (viewControl == null) {
            return null;
        }

        return viewControl.getPriceEdit();
    }

    /**
     * Returns "" without a viewControl, so formatter input is never null from here.
     */
    public String getPriceEditContent() {
        if (viewControl == null) {
            return "";
        }

        return getPriceEditText().getText().toString();
    }

    /**
     * Zero means no step is known, and showPriceStep then hides the label.
     */
    public float getMinPriceStep() {
        if (stepMover != null) {
            return stepMover.getMoveStep();
        }
        return 0.0f;
    }

    public OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stepMover == null) {
                return;
            }

            int id = v.getId();
            // Each digit key appends its own label text.
            if (id == R.id.btn_price_1 || id == R.id.btn_price_2 || id == R.id.btn_price_3 ||
                    id == R.id.btn_price_4 || id == R.id.btn_price_5 || id == R.id.btn_price_6 ||
                    id == R.id.btn_price_7 || id == R.id.btn_price_8 || id == R.id.btn_price_9 ||
                    id == R.id.btn_price_0) {

                String content = ((TextView) v).getText().toString();
                // The first digit after setInput replaces the field. For example, with "12.5"
                // shown, pressing 3 gives "3", and pressing 4 next gives "34", each before
                // formatting.
                if (replaceOnInput) {
                    getPriceEditText().setText("");
                    replaceOnInput = false;
                }

                if (getPriceEditText().getText().length() == 0) {
                    getPriceEditText().setText(content);
                } else {
                    if (content != null) {
                        String value = getPriceEditText().getText().toString();
                        String result = value + content;
                        getPriceEditText().setText(result);
                    }
                }

                refreshPriceText();
            } else if (id == R.id.btn_price_point) {
                String content = ((TextView) v).getText().toString();
                if (getPriceEditText().getText().length() == 0) {
                    getPriceEditText().setText(content);
                } else {
                    if (content != null) {
                        String value = getPriceEditText().getText().toString();
                        String result = value;
                        if (!result.contains(".")) {
                            result += content;
                        }
                        getPriceEditText().setText(result);
                    }
                }
                refreshPriceText();
            } else if (id == R.id.btn_price_del) {
                // Drops the last character. An empty field is left as is but is still reformatted
                // and reported.
                if (getPriceEditText().getText().length() > 0) {
                    String value = getPriceEditText().getText().toString();
                    String result = value.substring(0, value.length() - 1);
                    getPriceEditText().setText(result);
                }
                refreshPriceText();
            } else if (id == R.id.btn_price_wc) {
                hideKeyboard();
            } else if (id == R.id.pb_price_next_setting) {
                hideKeyboard();
            } else if (id == R.id.pb_next_setting) {
                // no action
            } else if (id == R.id.btn_price_jia) {
                // Stepping is delegated to stepMover with the current text and direction true for
                // up; the returned text replaces the field.
                String preValue = getPriceEditText().getText().toString();
                String stepValue = stepMover.stepMove(preValue, true);
                getPriceEditText().setText(stepValue);
                refreshPriceText();
            } else if (id == R.id.btn_price_jian) {
                String preValue = getPriceEditText().getText().toString();
                String stepValue = stepMover.stepMove(preValue, false);
                getPriceEditText().setText(stepValue);
                refreshPriceText();
            } else if (id == R.id.btn_price_zhengfu) {
                // Sign toggle: empty gives "-", "5" gives "-5", "-5" gives "5", and a lone "-"
                // (length 1) leaves toSetValue empty, which clears the field.
                String preContent = getPriceEditText().getText().toString();
                String toSetValue = "";
                if (TextUtils.isEmpty(preContent)) {
                    toSetValue = "-";
                } else {
                    int signIndex = preContent.indexOf("-");
                    int len = preContent.length();
                    if (preContent.startsWith("-")) {
                        if (len > 1) {
                            if (signIndex >= 0 && ((signIndex + 1) < len)) {
                                toSetValue = preContent.substring(signIndex + 1);
                            } else {
                                toSetValue = preContent;
                            }
                        }
                    } else {
                        toSetValue = "-" + preContent;
                    }
                }
                getPriceEditText().setText(toSetValue);
                refreshPriceText();
            }
        }
    };

    /**
     * Reformats the whole field after each edit, so the field and the onValueChanged callback
     * always see the formatter's output.
     */
    private void refreshPriceText() {
        if (stepMover != null) {
            String inputContent = getPriceEditContent();
            String formattedInputContent = stepMover.formatter(inputContent);
            getPriceEditText().setText(formattedInputContent);
            stepMover.onValueChanged(formattedInputContent);
        }
    }

    private void hideKeyboard() {
        if (hideListener != null) {
            hideListener.onHideKeyboard();
        }
    }

    /**
     * Digit and point keys share one theme color pair; the delete, step and sign keys use a pair
     * that differs in its second color.
     */
    private void applyButtonBackgrounds() {
        for (View digitItem : digitButtons) {
            if (digitItem != null) {
                digitItem.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }

        findViewById(R.id.btn_price_point).setBackground(PbThemeManager.getInstance().createStateListDrawable(
                PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));

        View[] funcBtns = new View[]{findViewById(R.id.btn_price_del), findViewById(R.id.btn_price_jia),
                findViewById(R.id.btn_price_jian), findViewById(R.id.btn_price_zhengfu)};
        for (View f : funcBtns) {
            if (f != null) {
                f.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                        PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
            }
        }
    }

    /**
     * Call this whenever the keypad is attached to a field. It re-arms replace-on-first-digit and
     * refreshes the step label and sign-key visibility for the new inputs.
     */
    public void setInput(IPViewControl viewControl, IPStepMove stepMove) {
        this.viewControl = viewControl;
        this.stepMover = stepMove;
        replaceOnInput = true;

        showPriceStep();
        showZhengFuSign();
    }

    /**
     * Leaves the key's visibility unchanged while viewControl is null.
     */
    public void showZhengFuSign() {
        View zhengFuSwitch = findViewById(R.id.btn_price_zhengfu);

        if (viewControl != null && zhengFuSwitch != null) {
            zhengFuSwitch.setVisibility(viewControl.showSign() ? VISIBLE : GONE);
        }
    }

    /**
     * An explicit override that lasts until the next setInput recomputes it from viewControl.
     */
    public void showZhengFuSign(boolean show) {
        View zhengFuSwitch = findViewById(R.id.btn_price_zhengfu);
        if (zhengFuSwitch != null) {
            zhengFuSwitch.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * The label is hidden and cleared when viewControl opts out or the step is 0. Otherwise it
     * shows the IDS_MinStep string, " : ", and the step; for example, 0.5f gives "<label> : 0.5".
     */
    public void showPriceStep() {
        TextView minStep = findViewById(R.id.pb_price_min_step);
        if (minStep != null) {
            if (viewControl != null && !viewControl.showPriceStep()) {
                minStep.setVisibility(GONE);
                minStep.setText("");
                return;
            }

            float step = getMinPriceStep();
            if (step != 0.0f) {
                String txt = getResources().getString(R.string.IDS_MinStep) + " : " + step;
                minStep.setVisibility(VISIBLE);
                minStep.setText(txt);
            } else {
                minStep.setVisibility(GONE);
                minStep.setText("");
            }
        }
    }
}
