/*
 * A custom settings row that shows an optional icon, a title, a toggle, a divider and a
 * new-feature marker, and ties the toggle to a stored boolean preference. XML attributes set the
 * title, icon, background colour and title size when the view is built, and onThemeChanged applies
 * them again. After setPrefAttrs, every change of the checked state is saved to the preference
 * before the listener's afterCheck runs. Any change of the checked state also hides the marker
 * and, once setGuidePrefAttrs has been called, records that the marker was seen.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemToggle extends PbRelativeLayout {
    public ToggleButton mToggle;
    public PbImageView mThumb;
    public PbTextView mTitle;
    public PbThemeView mDividerLine;
    public OnToggleCheckedListener listener;
    public String mPrefFile;
    public String mPrefKey;
    public boolean mDefaultValue;
    public float titleTextSize;
    public float elderTitleTextSize;
    public String mPbBgColor;
    public String guidePrefFile;
    public String guidePrefKey;
    public boolean guideDefaultValue;
    public View guideView;

    /**
     * This constructor only inflates the children. It reads no attributes and runs no theme
     * traversal, so the title, icon and sizes keep their layout defaults.
     */
    public PbHqDrawerMenuItemToggle(Context context) {
        super(context);
        initView();
    }

    public PbHqDrawerMenuItemToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before initParam, because initParam writes into mTitle and mThumb,
        // which initView looks up.
        initView();
        initParam(context, attrs);
        PbViewTools.traversalViewTheme(this);
    }

    public void initParam(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (a != null) {
            String pbBgColor = a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String thumbName = a.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbName);
            // A size of 0 means "not set". When both sizes are 0, the title keeps the size from
            // the layout.
            titleTextSize = a.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextSize, 0);
            elderTitleTextSize = a.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextElderSize, 0);
            // The elder size is used only when it is nonzero and elder style is on. Example:
            // titleTextSize 20px, elderTitleTextSize 24px, elder style off gives 20px.
            if (elderTitleTextSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, elderTitleTextSize);
            } else if (titleTextSize != 0) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
            if (!TextUtils.isEmpty(pbBgColor)) {
                // The colour is kept so that onThemeChanged can apply it again after a theme
                // switch.
                mPbBgColor = pbBgColor;
                PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
            }
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
            if (!TextUtils.isEmpty(thumbName)) {
                if (null != mThumb) {
                    mThumb.setImageResource(thumbName);
                }
            } else {
                if (null != mThumb) {
                    // When no icon name is given, the icon is set to GONE so it takes up no space
                    // in the row.
                    mThumb.setVisibility(View.GONE);
                }
            }
            // The TypedArray is returned to the pool only after every attribute has been read.
            a.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_toggle, this);
        mThumb = findViewById(R.id.iv_thumb);
        mTitle = findViewById(R.id.tv_title);
        mToggle = findViewById(R.id.toggle);
        mDividerLine = findViewById(R.id.divider);

        // CompoundButton calls this only when the checked state actually changes. Changes made in
        // code through setCheck or setPrefAttrs also save the value, hide the marker and reach
        // afterCheck once a listener is set.
        mToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setGuideShowed();
            // If no preference file and key have been given, the new state is not stored anywhere.
            if (null != mPrefFile && null != mPrefKey) {
                PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, isChecked);
            }
            if (listener != null) {
                listener.afterCheck(isChecked);
            }
        });
        guideView = findViewById(R.id.iv_new_fun_remind);
    }

    @Override
    public void onThemeChanged() {
        if (null != mPbBgColor) {
            PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
        }
        PbViewTools.traversalViewTheme(this);
        // This is the same size choice as in initParam, made again because elder style may have
        // changed with the theme.
        if (elderTitleTextSize != 0 && PbThemeManager.getInstance().isElderStyle()) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, elderTitleTextSize);
        } else if (titleTextSize != 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        super.onThemeChanged();
    }

    public void setCheck(boolean checked) {
        if (null != mToggle) {
            mToggle.setChecked(checked);
        }
    }

    public void setDividerColor(String color) {
        if (mDividerLine != null) {
            PbThemeManager.getInstance().setBackgroundColor(mDividerLine, color);
        }
    }

    /**
     * Only the enabled state and the title colour change. The checked state stays as it is.
     */
    public void setCheckEnable(boolean enable) {
        if (null != mToggle) {
            mToggle.setEnabled(enable);
        }
        if (null != mTitle) {
            int color;
            if (enable) {
                color = PbThemeManager.getInstance().getColorById("c_21_1");
            } else {
                color = PbThemeManager.getInstance().getColorById("c_21_2");
            }
            mTitle.setTextColor(color);
        }
    }

    /**
     * When file or key is null, both are still kept but nothing is loaded, and later changes are
     * not saved. If the listener is attached after this call, loading the stored value does not
     * reach afterCheck.
     */
    public void setPrefAttrs(String file, String key, boolean defaultValue) {
        mPrefFile = file;
        mPrefKey = key;
        mDefaultValue = defaultValue;
        if (null != mPrefFile && null != mPrefKey) {
            // The default is used when the key has not been stored yet.
            boolean isCheck = PbPreferenceEngine.getInstance().getBoolean(mPrefFile, mPrefKey, mDefaultValue);
            mToggle.setChecked(isCheck);
        }
    }

    public void setOnCheckedListener(OnToggleCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnToggleCheckedListener {
        void afterCheck(boolean isChecked);
    }

    /**
     * A stored true means the marker was already seen, so it stays hidden. guideView is used here
     * without a null check.
     */
    public void setGuidePrefAttrs(String file, String key, boolean defaultValue) {
        guidePrefFile = file;
        guidePrefKey = key;
        guideDefaultValue = defaultValue;
        boolean isDisappear = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        guideView.setVisibility(isDisappear ? GONE : VISIBLE);
    }

    public void setGuideShowed() {
        // The method acts only while the marker is visible, so repeated toggles save the seen flag
        // just once.
        if (null != guideView && guideView.getVisibility() == VISIBLE) {
            guideView.setVisibility(GONE);
            if (null != guidePrefFile && null != guidePrefKey) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }
}
