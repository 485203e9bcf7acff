/*
 * Builds one settings row by inflating a fixed layout and filling its title, option text, arrow,
 * help icon and either a toggle or a choice area from XML attributes. The constructor runs
 * initView before initAttributes because the attribute step writes into the views that initView
 * looks up. setPrefAttrs can bind the toggle to a boolean preference: it loads the stored state,
 * and each later check change writes the state back and then calls the listener. A second guide
 * preference drives a remind marker. The marker is hidden for good on the first toggle change or
 * on a setGuideShowed call.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 预置item，达到外部 只需要一个id就可以完成绝大部分工作
 */
public class PbPresetSettingItem extends RelativeLayout implements PbOnThemeChangedListener {

    public PbTextView titleView;
    public PbTextView optionView;
    public ImageView arrowView;
    public ToggleButton toggleButton;
    public PbLinearlayout choiceLayout;
    public View remindView;

    public String backgroundColor;
    public PbHqDrawerMenuItemToggle.OnToggleCheckedListener listener;
    /**
     * Preference file and key for the toggle state; the toggle is persisted only when both are
     * non-null.
     */
    public String mPrefFile,mPrefKey;
    public boolean mDefaultValue;

    /**
     * Preference file and key for the remind marker; a stored true means the marker has already
     * been seen.
     */
    public String guidePrefFile,guidePrefKey;
    public boolean guideDefaultValue;

    public PbPresetSettingItem(Context context) {
        this(context,null);
    }

    public PbPresetSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PbPresetSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PbPresetSettingItem);
        if(typedArray != null) {
            backgroundColor = typedArray.getString(R.styleable.PbPresetSettingItem_pbSettingBgColor);
            if (backgroundColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
            }

            String title = typedArray.getString(R.styleable.PbPresetSettingItem_pbSettingTitle);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            boolean isHelp = typedArray.getBoolean(R.styleable.PbPresetSettingItem_pbHelpButton, false);
            // Defaults to -1 when the attribute is absent; setHelpIcon wires a click only for
            // values above zero, so such a row gets the icon but no click action.
            int skipType = typedArray.getInt(R.styleable.PbPresetSettingItem_pbHelpSkipType, -1);
            if (isHelp) {
                setHelpIcon(isHelp, skipType);
            }

            String option = typedArray.getString(R.styleable.PbPresetSettingItem_pbSettingOption);
            if (!TextUtils.isEmpty(option)) {
                optionView.setText(option);
            }

            // Defaults to true, so the arrow stays visible unless the layout sets the attribute to
            // false.
            boolean isShowOption = typedArray.getBoolean(R.styleable.PbPresetSettingItem_pbSettingShowOption, true);
            arrowView.setVisibility(isShowOption ? VISIBLE : GONE);

            // The toggle and the choice layout are mutually exclusive; with the default false the
            // row shows the choice layout and hides the toggle.
            boolean toggleStyle = typedArray.getBoolean(R.styleable.PbPresetSettingItem_pbSettingToggleStyle, false);
            toggleButton.setVisibility(toggleStyle ? VISIBLE : GONE);
            choiceLayout.setVisibility(toggleStyle ? GONE : VISIBLE);

            // Returns the array to the pool, so it must come after the last attribute read.
            typedArray.recycle();
        }
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.pb_preset_setting_item,this);
        titleView = findViewById(R.id.pb_title_tv);
        optionView = findViewById(R.id.pb_choice_tv);
        arrowView = findViewById(R.id.iv_arrow);
        toggleButton = findViewById(R.id.pb_opt_toggle);
        choiceLayout = findViewById(R.id.pb_opt_choice);
        remindView = findViewById(R.id.iv_new_fun_remind);

        // 只处理前置的
        toggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Runs first, so any toggle change also clears the remind marker and stores it as
            // seen.
            setGuideShowed();

            if (mPrefFile != null && mPrefKey != null) {

                PbPreferenceEngine.getInstance().saveBoolean(mPrefFile,mPrefKey, isChecked);
            }

            if (listener != null) {
                listener.afterCheck(isChecked);
            }
        });
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the stored color key so a custom background survives a theme switch; the
        // traversal then re-themes the child views.
        if (backgroundColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    // externel set
    public void setCheckEnable(boolean bEnable)
    {
        if (toggleButton != null) {
            toggleButton.setEnabled(bEnable);
        }

        if (titleView != null) {
            // The title takes one of two theme color keys, so a disabled row's title looks
            // different from an enabled one.
            String colorKey = bEnable ? "c_21_1" : "c_21_2";
            int color = PbThemeManager.getInstance().getColorById(colorKey);
            titleView.setTextColor(color);
        }
    }

    public void setCheck(boolean b) {
        if (toggleButton != null) {
            toggleButton.setChecked(b);
        }
    }

    public void setPrefAttrs(String pref,String key,boolean defValue){
        mPrefFile = pref;
        mPrefKey = key;
        mDefaultValue = defValue;
        // setChecked fires the change listener only if the state actually flips. In that case
        // loading also saves the same value again, runs setGuideShowed and calls any listener
        // already set. Setting the listener after this call avoids a callback on load.
        if (mPrefFile != null && mPrefKey != null) {
            boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(mPrefFile,key,defValue);
            toggleButton.setChecked(isChecked);
        }
    }

    public void setGuidePrefAttrs(String pref,String key,boolean defValue){
        guidePrefFile = pref;
        guidePrefKey = key;
        guideDefaultValue = defValue;

        // use default value=true, don't show new remind
        boolean isShow = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile,guidePrefKey,guideDefaultValue);
        if(isShow){
            remindView.setVisibility(GONE);
        }else{
            remindView.setVisibility(VISIBLE);
        }
    }

    public void setGuideShowed(){
        // Acts only while the marker is visible, so repeated calls do not write the preference
        // again.
        if (remindView != null && remindView.getVisibility() == VISIBLE) {
            // 显示后就直接设置为隐藏，并且隐藏前存入配置中
            remindView.setVisibility(GONE);
            // save
            if (guidePrefFile != null && guidePrefKey != null) {
                // Saves true, which setGuidePrefAttrs reads as already seen.
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile,guidePrefKey,true);
            }
        }
    }

    public void setOption(String option){
        if (option != null) {
            optionView.setText(option);
        }
    }

    public void setOptionClickListener(View.OnClickListener listener){
        // A null listener is ignored, so an existing row click cannot be cleared through this
        // method.
        if(listener != null){
            setOnClickListener(listener);
        }
    }

    /**
     * A false showHelp does nothing; it does not remove an icon set by an earlier call.
     */
    public void setHelpIcon(boolean showHelp, int skipType) {
        if (showHelp) {

            if (titleView != null) {
                // The icon is looked up by drawable resource name.
                titleView.setDrawableRightResource("pb_con_help_little_icon", 0);

                if (skipType > 0) {
                    titleView.setOnClickListener(view -> {
                        PbConditionHelpPageActivity.startActivity(getContext(), skipType);
                    });
                }
            }
        }
    }

    public void setOnCheckedListener(PbHqDrawerMenuItemToggle.OnToggleCheckedListener listener){
        this.listener = listener;
    }

}
