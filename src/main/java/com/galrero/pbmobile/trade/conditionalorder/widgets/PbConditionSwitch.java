/*
 * A two-option segmented switch with a title or icon. A radio-group listener restyles the checked
 * and unchecked buttons from theme color ids, saves the mapped int to preferences when a file and
 * key are set, and notifies a listener with index 0 or 1. setPrefAttrs reads the stored int and
 * selects the matching side, which runs the same listener. Text colors are read at each change, so
 * set them before selections that should use them.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbConditionSwitch extends RelativeLayout {
    public PbTextView titleView;
    public PbImageView thumbView;
    public RadioGroup radioGroup;
    public RadioButton leftButton;
    public RadioButton rightButton;

    //shard pf info
    public String prefFile;
    /**
     * Saving happens only when both prefFile and prefKey are non-null; leftValue and rightValue
     * are the ints stored for each side, not indexes.
     */
    public String prefKey;
    public int leftValue;
    public int rightValue;
    public int defaultValue;

    /**
     * Theme color ids, not color values; they are looked up each time the selection changes.
     */
    public String leftTextColor = "c_21_4";
    public String rightTextColor = "c_21_5";
    public String unselectedTextColor = "c_21_2";

    public PbConditionSwitch(Context context) {
        super(context);
    }

    public PbConditionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    //view初始化
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_item_switch, this);
        thumbView = findViewById(R.id.iv_thumb);
        titleView = findViewById(R.id.tv_title);
        radioGroup = findViewById(R.id.rg_switch);
        leftButton = findViewById(R.id.rb_left);
        rightButton = findViewById(R.id.rb_right);
        //add on selected
        radioGroup.setOnCheckedChangeListener((group, checkedId)->{
            if(checkedId == R.id.rb_left) {
                PbLog.d("left");
                PbThemeManager.getInstance().setTextColor(leftButton, getSelectedTextColor1());
                PbThemeManager.getInstance().setTextColor(rightButton, getUnSelectedTextColor());
                leftButton.setBackground(getSelectedButtonBG());
                rightButton.setBackground(getUnSelectedButtonBG());

                if( prefFile != null && prefKey != null )
                    PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, leftValue);

                // The listener receives 0 for the left button and 1 for the right.
                if( checkedListener != null )
                    checkedListener.onCheckChangeNotify(0);
            } else if(checkedId == R.id.rb_right) {
                PbLog.d("right");
                PbThemeManager.getInstance().setTextColor(rightButton, getSelectedTextColor2());
                PbThemeManager.getInstance().setTextColor(leftButton, getUnSelectedTextColor());
                rightButton.setBackground(getSelectedButtonBG());
                leftButton.setBackground(getUnSelectedButtonBG());

                if( prefFile != null && prefKey != null )
                    PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, rightValue);

                if( checkedListener != null )
                    checkedListener.onCheckChangeNotify(1);
            }
        });

        radioGroup.setBackground(getGroupBGDrawable());
    }

    private String getSelectedTextColor1() {
        return leftTextColor;
    }

    private String getSelectedTextColor2() {
        return rightTextColor;
    }

    private String getUnSelectedTextColor() {
        return unselectedTextColor;
    }

    /**
     * The group gets an 8dp rounded background, the selected button a 7dp one with a different
     * fill, and the unselected button a null background, so the group color shows through.
     */
    public Drawable getGroupBGDrawable() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape(
                PbViewTools.dip2px(8), 0,"c_22_3","c_22_3");
    }

    public Drawable getSelectedButtonBG() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape(
                PbViewTools.dip2px(7), 0,"c_22_4","c_22_3");
    }

    public Drawable getUnSelectedButtonBG() {
        return null;
    }

    // attrs 属性的初始化
    private void applyAttributes(Context context, AttributeSet attrs) {
        // A non-empty title wins: the thumb resource is applied only when the title is empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if ( ta == null)
            return;
        String title = ta.getString(R.styleable.PbConditionItemStyle_pbTitle);
        String thumb = ta.getString(R.styleable.PbConditionItemStyle_pbThumbResource);

        if (!TextUtils.isEmpty(title)) {
            // title attr exist
            titleView.setText(title);
        } else if (!TextUtils.isEmpty(thumb)) {
            // thumb resource exist
            thumbView.setImageResource(thumb);
        }

        ta.recycle();
    }

    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener onCheckedListener) {
        checkedListener = onCheckedListener;
    }

    public interface OnRadioButtonCheckedListener {
        void onCheckChangeNotify(int i);
    }

    public OnRadioButtonCheckedListener checkedListener;

    public void setButtonText(String left, String right) {
        if(left != null && leftButton != null) {
            leftButton.setText(left);
        }

        if(right != null && rightButton != null) {
            rightButton.setText(right);
        }
    }

    /**
     * When nothing is stored, defaultIndex is compared with left and right like a stored value.
     * For example, with left=1, right=2 and a stored 2, setSelection(1) checks the right button,
     * the listener saves 2 again and notifies 1. A value matching neither side changes nothing.
     */
    public void setPrefAttrs(String file, String key, int left, int right, int defaultIndex) {
        prefFile = file;
        prefKey = key;
        leftValue = left;
        rightValue = right;
        defaultValue = defaultIndex;

        if(prefFile == null || prefKey == null)
            return;

        int value = PbPreferenceEngine.getInstance().getInt(prefFile, prefKey, defaultIndex);
        if(value == left) {
            setSelection(0);
        } else if(value == right) {
            setSelection(1);
        }
    }

    public void setSelectedTextColor(String left, String right) {
        leftTextColor = left;
        rightTextColor = right;
    }

    /**
     * Indexes other than 0 and 1 are ignored. Checking a button that is not yet checked fires the
     * group listener.
     */
    public void setSelection(int index) {
        if(index == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if(index == 1) {
            rightButton.setChecked(true);
            leftButton.setChecked(false);
        }
    }
}
