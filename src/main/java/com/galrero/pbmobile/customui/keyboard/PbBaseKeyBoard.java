package com.galrero.pbmobile.customui.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Common part of the input keyboards: a popup at the bottom of the screen made of rows of keys.
 * A key press goes to the page's click listener, which tells the keys apart by their ids and
 * edits the attached input itself.
 */
public abstract class PbBaseKeyBoard extends PopupWindow implements PbOnThemeChangedListener {

    public static final int KEY_HEIGHT_DP = 48;

    public Context mContext;
    public View.OnClickListener mListener;
    public EditText mEditText;
    public LinearLayout mKeyboardView;
    public ArrayList<TextView> mKeys = new ArrayList<>();

    public PbBaseKeyBoard(Context context, View.OnClickListener listener, EditText editText) {
        super(context);
        mContext = context;
        mListener = listener;
        mEditText = editText;
        mKeyboardView = new LinearLayout(context);
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        setContentView(mKeyboardView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * A row of keys given as id, label pairs; every key has the same width.
     */
    public LinearLayout addRow(Object... idsAndLabels) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i + 1 < idsAndLabels.length; i += 2) {
            addKey(row, (Integer) idsAndLabels[i], (String) idsAndLabels[i + 1]);
        }
        mKeyboardView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public TextView addKey(LinearLayout row, int id, String label) {
        TextView key = createKey();
        key.setId(id);
        key.setAllCaps(false);
        key.setPadding(0, 0, 0, 0);
        key.setMinWidth(0);
        key.setMinHeight(0);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEY_HEIGHT_DP,
                mContext.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1);
        lp.setMargins(1, 1, 1, 1);
        key.setOnClickListener(mListener);
        row.addView(key, lp);
        mKeys.add(key);
        return key;
    }

    /**
     * The view of one key; the pages cast the clicked key to Button.
     */
    public TextView createKey() {
        return new Button(mContext);
    }

    public TextView getKey(int id) {
        return (TextView) mKeyboardView.findViewById(id);
    }

    public void setKeyVisible(int id, boolean visible) {
        View key = mKeyboardView.findViewById(id);
        if (key != null) {
            key.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Attaches the keyboard to another input.
     */
    public void ResetKeyboard(EditText editText) {
        mEditText = editText;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Marks a toggle key (FOK, FAK, a price type) as on or off.
     */
    public void setKeySelected(View key, boolean selected) {
        if (key == null) {
            return;
        }
        key.setSelected(selected);
        if (key instanceof TextView) {
            ((TextView) key).setTextColor(selected ? PbThemeManager.getInstance().getColorById("c_23_1")
                    : PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    @Override
    public void onThemeChanged() {
        mKeyboardView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_26_8"));
        for (TextView key : mKeys) {
            key.setBackground(PbThemeManager.getInstance().createStateListDrawable(
                    PbThemeManager.getInstance().getColorById("c_26_9"),
                    PbThemeManager.getInstance().getColorById("c_26_7")));
            setKeySelected(key, key.isSelected());
        }
    }
}
