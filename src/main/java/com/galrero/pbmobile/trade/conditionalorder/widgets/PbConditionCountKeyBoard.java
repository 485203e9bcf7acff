/*
 * Numeric keypad view that edits a trade count held in a TextView supplied by the host through
 * IPCountKeyData. Construction reads the orientation attribute, inflates the layout, wires every
 * key to the single itemsOnClick listener and applies theme backgrounds. setInput must then be
 * called, because every key does nothing while keyData is null. Each key edits the host's text
 * directly, and notifyCountUpdated then reads that text back, converts it to an int and reports it
 * through onCountUpdated. The preset keys, their labels and the plus/minus step all take their
 * values from PbPreferenceEngine.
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

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbConditionCountKeyBoard extends FrameLayout implements PbOnThemeChangedListener {

    /**
     * Picks the second colour of the action and preset key backgrounds in refreshButtonBackgrounds
     * and showShouShu; it comes from the pbPortrait attribute and defaults to true.
     */
    public boolean portrait = true;

    /**
     * Host contract: getCountEdit returns the TextView the keys write into, onCountUpdated
     * receives that text converted to an int after each change, and getKeYongStr supplies the
     * pb_extra_info text, where the default null hides that view.
     */
    public interface IPCountKeyData {
        void onCountUpdated(int count);

        TextView getCountEdit();

        default String getKeYongStr() {
            return null;
        }
    }

    /**
     * Called by the wc and pb_next_setting keys; nothing in this class changes its own visibility,
     * so the host must act on it.
     */
    public interface HideListener {
        abstract void onHideKeyboard();
    }

    public View keyboardView;
    public IPCountKeyData keyData;

    /**
     * Holds the ten digit keys btn_count_0 to btn_count_9 in index order, followed by
     * btn_count_00, for eleven entries; here it is used to re-apply backgrounds on a theme change.
     */
    public ArrayList<TextView> countButtons;
    public View[] actionButtons;
    public TextView[] orderCountButtons;
    /**
     * When true, the next digit key replaces the current text instead of appending to it; every
     * handled key leaves it false afterwards.
     */
    public boolean initInputFlag;

    public PbConditionCountKeyBoard(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Field initializers such as itemsOnClick and portrait run after super() and before this body,
     * so the listener exists when inflateKeyboard wires the keys, and the pbPortrait value read
     * here is not overwritten by the default.
     */
    public PbConditionCountKeyBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (array != null) {
                portrait = array.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            array.recycle();
        }
        inflateKeyboard(context);
    }

    public HideListener hideListener;

    /**
     * Applies state-list backgrounds from the current theme: first the digit keys, then the del,
     * jia and jian keys, then the preset keys through showShouShu with the stored showOrderCounts.
     * It needs countButtons filled by initCountButtons first. It is also where orderCountButtons
     * is built, so showShouShu has no effect before the first call.
     */
    private void refreshButtonBackgrounds() {
        for (TextView button : countButtons) {
            if (button != null) {
                button.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }
        actionButtons = new View[]{findViewById(R.id.btn_count_del), findViewById(R.id.btn_count_jia), findViewById(R.id.btn_count_jian)};
        for (View button : actionButtons) {
            if (button != null) {
                button.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
            }
        }

        orderCountButtons = new TextView[]{
                (TextView) findViewById(R.id.btn_count_first),
                (TextView) findViewById(R.id.btn_count_second),
                (TextView) findViewById(R.id.btn_count_third),
                (TextView) findViewById(R.id.btn_count_fourth)
        };
        showShouShu(showOrderCounts);

        // For the action keys, portrait uses c_26_10 as the second colour and landscape uses
        // c_26_7, the same choice showShouShu makes for the preset keys.
        for (View button : actionButtons) {
            if (button != null) {
                if (portrait) {
                    button.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                } else {
                    button.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                }

            }
        }
    }


    private void notifyHideKeyboard() {
        if (hideListener != null) {
            hideListener.onHideKeyboard();
        }
    }

    /**
     * Finds btn_count_0 to btn_count_9 by resource name, and each result is used without a null
     * check, so the layout must contain all ten ids; the remaining keys are wired only if they are
     * present. Ends by labelling the preset keys through setCountOrder.
     */
    private void initCountButtons() {
        countButtons = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String resourceName = "btn_count_" + i;
            TextView numButton = findViewById(getContext().getResources().getIdentifier(resourceName, "id", getContext().getPackageName()));
            numButton.setOnClickListener(itemsOnClick);
            countButtons.add(numButton);
        }
        countButtons.add(findViewById(R.id.btn_count_00));
        setCountKeyboardClickListener(R.id.btn_count_00);
        setCountKeyboardClickListener(R.id.btn_count_first);
        setCountKeyboardClickListener(R.id.btn_count_second);
        setCountKeyboardClickListener(R.id.btn_count_third);
        setCountKeyboardClickListener(R.id.btn_count_fourth);
        setCountKeyboardClickListener(R.id.btn_count_del);
        setCountKeyboardClickListener(R.id.btn_count_wc);
        setCountKeyboardClickListener(R.id.btn_count_jia);
        setCountKeyboardClickListener(R.id.btn_count_jian);
        setCountKeyboardClickListener(R.id.pb_next_setting);
        if (findViewById(R.id.pb_key_setting) != null) {
            findViewById(R.id.pb_key_setting).setVisibility(GONE);
        }
        setCountOrder();
    }

    /**
     * Order matters: initCountButtons must collect the buttons before onThemeChanged colours them.
     */
    private void inflateKeyboard(Context context) {
        keyboardView = LayoutInflater.from(getContext()).inflate(R.layout.pb_con_count_keyboard_theme, this);
        initCountButtons();
        onThemeChanged();
    }

    /**
     * Reads the edited text back instead of tracking a number, so the host receives whatever
     * PbSTD.StringToInt makes of the displayed text.
     */
    private void notifyCountUpdated() {
        if (keyData != null) {
            String countString = getTradeCount().getText().toString();
            int countValue = PbSTD.StringToInt(countString);
            keyData.onCountUpdated(countValue);
        }
    }

    /**
     * Returns null until setInput supplies keyData; itemsOnClick returns early in that case, so
     * its branches can use the result directly.
     */
    private TextView getTradeCount() {
        if (keyData == null) {
            return null;
        }
        return keyData.getCountEdit();
    }

    private void setCountKeyboardClickListener(int id) {
        if (findViewById(id) != null) {
            findViewById(id).setOnClickListener(itemsOnClick);
        }
    }

    /**
     * Maps a preset key id to its stored count, with defaults 5, 10, 15 and 20 for first to
     * fourth; any other id gives 0. It uses the same keys and defaults as setCountOrder, so a
     * key's label and the value it inserts come from the same preference.
     */
    public int getKeyboardOrderCount(int id) {
        int count = 0;
        if (id == R.id.btn_count_first) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);

        } else if (id == R.id.btn_count_second) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);

        } else if (id == R.id.btn_count_third) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);

        } else if (id == R.id.btn_count_fourth) {
            count = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        }
        return count;
    }

    @Override
    public void onThemeChanged() {
        refreshButtonBackgrounds();
    }

    /**
     * Writes each stored count into its preset key's label with a fixed suffix; for example, an
     * unset set_count2 gives "10手". Within this class it runs once, from initCountButtons, so
     * after a preference change the labels update only if a caller invokes it again.
     */
    public void setCountOrder() {
        int count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                .getAppPreferenceName(), "set_count1", 5);
        int count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                .getAppPreferenceName(), "set_count2", 10);
        int count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                .getAppPreferenceName(), "set_count3", 15);
        int count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance()
                .getAppPreferenceName(), "set_count4", 20);

        if (findViewById(R.id.btn_count_first) != null) {
            ((TextView) findViewById(R.id.btn_count_first)).setText(String.format("%d手", count1));
        }
        if (findViewById(R.id.btn_count_second) != null) {
            ((TextView) findViewById(R.id.btn_count_second)).setText(String.format("%d手", count2));
        }
        if (findViewById(R.id.btn_count_third) != null) {
            ((TextView) findViewById(R.id.btn_count_third)).setText(String.format("%d手", count3));
        }
        if (findViewById(R.id.btn_count_fourth) != null) {
            ((TextView) findViewById(R.id.btn_count_fourth)).setText(String.format("%d手", count4));
        }
    }

    /**
     * Step used by the jia and jian keys; it stays 1 until setDefaultAmountChange loads it from
     * the MySettingConfig preference, which also defaults to 1.
     */
    public int amountChange = 1;

    public void setDefaultAmountChange() {
        amountChange = getPrefAmountChange();
    }

    private int getPrefAmountChange() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
    }

    /**
     * Stored so that refreshButtonBackgrounds can re-apply the preset keys' visibility on every
     * theme change.
     */
    public boolean showOrderCounts = true;


    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Set to true so that the next digit key replaces the existing count rather than extending it.
     */
    public void setInitInputFlag(boolean b) {
        this.initInputFlag = b;
    }

    /**
     * Passing null detaches the keyboard: every key is then ignored, and the extra-info line keeps
     * its last state because showKeYongNum is skipped.
     */
    public void setInput(IPCountKeyData input){
        this.keyData = input;
        if(keyData!=null){
            showKeYongNum(keyData.getKeYongStr());
        }
    }

    /**
     * A null or empty value hides and clears pb_extra_info; otherwise the view shows the value
     * after a fixed label. Does nothing if the layout has no pb_extra_info.
     */
    public void showKeYongNum(String yongNum) {
        TextView textView = findViewById(R.id.pb_extra_info);
        if (textView != null) {
            if (!TextUtils.isEmpty(yongNum)) {
                String strNum = "可平数量 : " + yongNum;
                textView.setVisibility(VISIBLE);
                textView.setText(strNum);
            } else {
                textView.setVisibility(GONE);
                textView.setText("");
            }
        }
    }

    /**
     * Hidden preset keys keep their old background; only visible ones get the pressed colour that
     * depends on orientation.
     */
    public void showShouShu(boolean showCounts) {
        showOrderCounts = showCounts;

        if (orderCountButtons != null && orderCountButtons.length > 0) {
            for (View textView : orderCountButtons) {
                if (textView != null) {
                    textView.setVisibility(showOrderCounts ? VISIBLE : GONE);
                    if (showOrderCounts) {
                        if (portrait) {
                            textView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_10")));
                        } else {
                            textView.setBackground(PbThemeManager.getInstance().createStateListDrawable(PbThemeManager.getInstance().getColorById("c_26_9"), PbThemeManager.getInstance().getColorById("c_26_7")));
                        }

                    }
                }
            }
        }
    }

    /**
     * A single listener for all keys, dispatched on the view id.
     */
    public View.OnClickListener itemsOnClick = (view) -> {
        if(keyData==null){
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_count_1 || id == R.id.btn_count_2 || id == R.id.btn_count_3
                || id == R.id.btn_count_4 || id == R.id.btn_count_5 || id == R.id.btn_count_6
                || id == R.id.btn_count_7 || id == R.id.btn_count_8 || id == R.id.btn_count_9
                || id == R.id.btn_count_0 || id == R.id.btn_count_00) {
            TextView textView = (TextView) view;
            String viewTextStr = textView.getText().toString();
            String tradeCount = getTradeCount().getText().toString();
            // A digit appends to the current text, except that a pending initInputFlag, or text
            // that PbSTD.StringToInt converts to 0, makes it start from empty. So text worth 0 is
            // replaced rather than extended, and text "12" plus key 5 gives "125".
            if (initInputFlag) {
                initInputFlag = false;
                tradeCount = "";
            } else if (PbSTD.StringToInt(tradeCount) == 0) {
                tradeCount = "";
            }

            viewTextStr = tradeCount + viewTextStr;
            getTradeCount().setText(viewTextStr);
            notifyCountUpdated();

        } else if (id == R.id.btn_count_del) {
            initInputFlag = false;
            TextView tradeCountText = getTradeCount();
            // Drops the last character, so "125" becomes "12"; on empty text nothing changes and
            // no update is sent.
            if (tradeCountText.getText().length() > 0) {
                String tradeCountDel = tradeCountText.getText().toString();
                tradeCountDel = tradeCountDel.substring(0, tradeCountDel.length() - 1);
                tradeCountText.setText(tradeCountDel);
                notifyCountUpdated();
            }
        } else if (id == R.id.btn_count_wc) {
            initInputFlag = false;
            notifyHideKeyboard();

        } else if (id == R.id.btn_count_first || id == R.id.btn_count_second ||
                id == R.id.btn_count_third || id == R.id.btn_count_fourth) {
            // A preset key replaces the whole text with its stored count; for example, the first
            // key with set_count1 unset writes "5".
            initInputFlag = false;
            String tradeCount = String.valueOf(getKeyboardOrderCount(id));
            TextView tradeCountText = getTradeCount();
            tradeCountText.setText(tradeCount);
            notifyCountUpdated();

        } else if (id == R.id.pb_next_setting) {
            initInputFlag = false;
            notifyHideKeyboard();
        } else if (id == R.id.btn_count_jia) { // 加
            initInputFlag = false;
            TextView tradeCountText = getTradeCount();
            String tradeCount = tradeCountText.getText().toString();
            // Empty text is left alone. Text that Integer.parseInt rejects, such as "2.5", goes
            // through Double.parseDouble and is truncated to 2 before the step is added.
            if (tradeCount.length() > 0) {
                int mTradeCount = 0;
                try {
                    mTradeCount = Integer.parseInt(tradeCount);
                } catch (Exception e) {
                    mTradeCount = (int) Double.parseDouble(tradeCount);
                }
                // Adding in long and capping at Integer.MAX_VALUE keeps the count from wrapping to
                // a negative number: MAX_VALUE plus 1 stays MAX_VALUE.
                mTradeCount = (int) Math.min((long) mTradeCount + amountChange, Integer.MAX_VALUE);
                tradeCountText.setText(String.valueOf(mTradeCount));
                notifyCountUpdated();
            }
        } else if (id == R.id.btn_count_jian) { // 减
            initInputFlag = false;
            TextView tradeCountText = getTradeCount();
            String tradeCount = tradeCountText.getText().toString();
            if (tradeCount.length() > 0) {
                int mTradeCount = 0;
                try {
                    mTradeCount = Integer.parseInt(tradeCount);
                } catch (Exception e) {
                    mTradeCount = (int) Double.parseDouble(tradeCount);
                }
                // A count that is already below 0 is reset to "0" without applying the step.
                if (mTradeCount < 0) {
                    tradeCountText.setText("0");
                    notifyCountUpdated();
                    return;
                }
                // The result is floored at 0: "3" with amountChange 5 gives -2, which is written
                // as "0".
                mTradeCount -= amountChange;
                if (mTradeCount < 0) {
                    mTradeCount = 0;
                }
                tradeCountText.setText(String.valueOf(mTradeCount));
                notifyCountUpdated();
            }
        }
    };
}
