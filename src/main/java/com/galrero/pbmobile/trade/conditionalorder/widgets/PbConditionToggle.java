/*
 * A settings row with a title and an on/off toggle, whose state and new-feature marker can be kept
 * through PbPreferenceEngine. The constructor inflates and binds the views, then applies the XML
 * attributes. Each change the toggle reports hides the marker, saves the state if setPrefAttrs
 * gave a file and key, and then calls the ToggleCheckedListener. setGuidePrefAttrs decides whether
 * the marker starts visible, and setGuideShowed records that it was seen.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionToggle extends PbRelativeLayout {
    public PbTextView mTitle;
    public PbTextView mTitleHint;
    public PbToggleButton mToggle;

    public String mPrefFile;
    public String mPrefKey;
    public boolean mDefaultValue;

    public PbTextView mToggleTip;

    public View newFunRemindView;

    public boolean helpButtonEnabled;

    public String guidePrefFile;
    public String guidePrefKey;
    public boolean guideDefaultValue;

    public ToggleCheckedListener listener;

    public PbConditionToggle(Context context) {
        this(context, null);
    }

    public PbConditionToggle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must run first, because initParam writes into mTitle, mTitleHint and mToggle,
        // which initView looks up.
        initView();
        initParam(context, attrs);
    }

    /**
     * Stored for onCheck calls and also handed to PbToggleButton by setCheckedListener; isEnable
     * defaults to true, so implementers need only onCheck.
     */
    public interface ToggleCheckedListener {
        void onCheck(boolean check);

        default boolean isEnable() {
            return true;
        }
    }


    /**
     * A null or empty tip leaves the hint view at the visibility the layout gave it.
     */
    private void setToggleTip(String tip) {
        if (!TextUtils.isEmpty(tip) && mToggleTip != null) {
            mToggleTip.setVisibility(VISIBLE);
            mToggleTip.setText(tip);
        }
    }

    /**
     * If the attributes are not set, the help skip type is -1 (no click action), the toggle is
     * shown and the title size is 16 dip. Every read must happen before the recycle at the end.
     */
    public void initParam(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (typedArray != null) {
            String pbBgColor = typedArray.getString(R.styleable.PbConditionItemStyle_pbBgColor);
            String pbTitle = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitle);
            String pbTitleColor = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitleColor);
            String pbSelectionHint = typedArray.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
            String pbThumbResource = typedArray.getString(R.styleable.PbConditionItemStyle_pbThumbResource);
            String pbTitleHint = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitleHint);
            helpButtonEnabled = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);
            int skipType = typedArray.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType,-1);
            boolean showToggle = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbShowCheck, true);
            float pbTitleSize = typedArray.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize,16);

            setPbBgColor(pbBgColor);
            // The size is applied only together with a non-empty title.
            if (!TextUtils.isEmpty(pbTitle)) {

                mTitle.setText(pbTitle);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,pbTitleSize);
            }

            if (!TextUtils.isEmpty(pbTitleColor)) {
                mTitle.setPbTextColor(pbTitleColor);
            }

            if (!TextUtils.isEmpty(pbTitleHint)) {
                mTitleHint.setText(pbTitleHint);
                mTitleHint.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(pbThumbResource)) {

                mTitle.setDrawableLeftResource(pbThumbResource, 6);
            }

            mToggle.setVisibility(showToggle ? VISIBLE : GONE);
            setHelpIcon(helpButtonEnabled, skipType);
            setToggleTip(pbSelectionHint);
            typedArray.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_condition_item_toggle, this);

        mTitle = findViewById(R.id.tv_title);
        mTitleHint = findViewById(R.id.tv_title_hint);
        mToggle = findViewById(R.id.toggle_tracking);
        mToggleTip = findViewById(R.id.tv_toggle_tip);

        // Marker first, then persistence, then the callback, so a listener that reads the
        // preference already sees the new value.
        mToggle.setOnCheckedChangeListener(((buttonView, isChecked) -> {

            setGuideShowed();


            if (mPrefFile != null && mPrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, isChecked);
            }
            if (listener != null) listener.onCheck(isChecked);
        }));

        newFunRemindView = findViewById(R.id.iv_new_fun_remind);
    }

    public boolean isToggleOpen() {
        return mToggle != null && mToggle.isChecked();
    }

    public void setCheck(boolean check) {
        if (mToggle != null)
            mToggle.setChecked(check);
    }


    public void setCheckEnable(boolean enable) {
        if (mToggle != null) mToggle.setEnabled(enable);
    }

    /**
     * Setting null stops the onCheck calls; mToggle must already exist, which the constructor
     * ensures.
     */
    public void setCheckedListener(ToggleCheckedListener listener) {
        this.listener = listener;
        mToggle.setListener(listener);

    }

    /**
     * The stored value means the guide was seen: true hides the marker. For example, with nothing
     * saved and guideDefaultValue false, the marker shows until the first toggle change.
     */
    public void setGuidePrefAttrs(String guidePrefFile, String guidePrefKey, boolean guideDefaultValue) {
        this.guidePrefFile = guidePrefFile;
        this.guidePrefKey = guidePrefKey;
        this.guideDefaultValue = guideDefaultValue;
        boolean guideShowed = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        newFunRemindView.setVisibility(guideShowed? GONE: VISIBLE);
    }

    /**
     * Writes only while the marker is visible, so later toggles skip the save; the stored true
     * hides the marker on the next setGuidePrefAttrs call.
     */
    public void setGuideShowed(){
        if (newFunRemindView != null && newFunRemindView.getVisibility() == VISIBLE) {
            newFunRemindView.setVisibility(GONE);
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    /**
     * A click action is added only for skipType above 0, so 0 or the default -1 gives an icon that
     * does nothing.
     */
    public void setHelpIcon(boolean enabled, int skipType) {
        if (enabled && mTitle != null) {

            mTitle.setDrawableRightResource("pb_con_help_little_icon", 0);
            if (skipType > 0) {
                mTitle.setOnClickListener((v) -> {
                    PbConditionHelpPageActivity.startActivity(getContext(), skipType);
                });
            }
        }
    }

    @Override
    public void setPbBgColor(String pbBgColor) {
        if (!TextUtils.isEmpty(pbBgColor)) {
            bgColor = pbBgColor;

        } else {
            bgColor = "c_22_4";
        }

        PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
    }

    /**
     * Uses defaultValue when nothing is saved. With either name null, the toggle stays as it is
     * and later changes are not saved.
     */
    public void setPrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.mPrefFile = prefFile;
        this.mPrefKey = prefKey;
        this.mDefaultValue = defaultValue;

        if (mPrefFile != null && mPrefKey != null) {
            boolean check = PbPreferenceEngine.getInstance().getBoolean(mPrefFile, mPrefKey, mDefaultValue);

            mToggle.setChecked(check);
        }
    }
}
